/*
 * Only the follow flag can change, through setFollow; identity and profile stay fixed.
 */
package com.example.basebean.bean

/**
 * A user a search found: who, and whether the searcher follows them.
 */
class SearchModel(val uid: String, val nickname: String?, val avatar: String?, private var is_follow: Boolean) {

    fun isFollow(): Boolean = is_follow

    fun setFollow(follow: Boolean) {
        is_follow = follow
    }
}
