/*
 * Adds the author's uid and the replies, which are empty by default, to the fields of AbsComment.
 */
package com.example.basebean.bean

/**
 * A comment on a moment and the replies to it.
 */
class CommentBean : AbsComment() {
    var uid: String = ""
    var replies: List<ReplyBean> = listOf()
}
