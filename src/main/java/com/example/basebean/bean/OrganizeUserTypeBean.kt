package com.example.basebean.bean

/**
 * The user's place in a guild: its group chat, the guild and the role (UserType).
 */
class OrganizeUserTypeBean(
    val group_id: String? = null,
    val organize_id: String? = null,
    val organize_user_type: Int = 0
)
