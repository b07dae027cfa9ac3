package com.example.basebean.bean

/**
 * The newest release: its code and name, what changed, where to get it, and whether it is forced.
 */
class UpDataModel(
    val version_code: Int,
    val version_name: String?,
    val content: String?,
    val download_url: String?,
    val is_force: Int
)
