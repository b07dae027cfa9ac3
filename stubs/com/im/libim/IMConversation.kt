// Stand-in for the IM SDK layer (com.im.libim): a one-to-one conversation as its list shows it.
package com.im.libim

class IMConversation(
    val peer: String, val nickname: String, val avatar: String, val lastMessage: String, val time: Long, val unread: Int
)
