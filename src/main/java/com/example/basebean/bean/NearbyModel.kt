package com.example.basebean.bean

/**
 * A user near this one: who, where, how far (km), whether followed (1) and what they are doing.
 */
class NearbyModel(
    val host: LiveModel.Host,
    val lbs: LiveModel.Lbs,
    val distance: String?,
    val is_follow: Int,
    val state: String?
)
