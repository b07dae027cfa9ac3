/*
 * Inherits every comment field and the parcel form of AbsComment.
 */
package com.example.basebean.bean

/**
 * A reply to a comment; [reply_nickname] names the user it answers.
 */
class ReplyBean : AbsComment() {
    var reply_nickname: String = ""
}
