package com.example.basebean.bean

/**
 * A user's profile; age is the birthday, "yyyy-MM-dd".
 */
class UserHomePageModel(
    val uid: String?, val nickname: String?, val avatar: String?, val sign: String?, val sex: String?,
    val age: String?, val online_status: String?
)
