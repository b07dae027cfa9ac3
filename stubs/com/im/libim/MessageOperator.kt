// Stand-in for the IM SDK layer (com.im.libim): the logged-in IM user's side of messaging.
package com.im.libim

class MessageOperator(private val loginUser: String) {
    fun getLoginUser(): String = loginUser
}
