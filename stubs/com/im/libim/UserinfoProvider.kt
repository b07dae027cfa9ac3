// Stand-in for the IM SDK layer (com.im.libim): who the IM user is.
package com.im.libim

abstract class UserinfoProvider {
    open fun getUserId(): String = ""
    open fun getNickname(): String = ""
    open fun getAvatar(): String = ""
    open fun getUserSig(): String = ""
    open fun getLevel(): Int = 1
    open fun getStaticUrl(): String = ""
}
