// Stand-in for the IM SDK layer (com.im.libim): the logged-in IM user's side of messaging.
package com.im.libim

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class MessageOperator(private val loginUser: String) {
    fun getLoginUser(): String = loginUser

    /** The user's one-to-one conversations, newest first; an error gives none. */
    fun getConversationList(callBack: (List<IMConversation>) -> Unit) {
        IMManagerUser.call("im/conversations", "") { code, _, data ->
            callBack(if (code == 200) Gson().fromJson(data, object : TypeToken<List<IMConversation>>() {}.type) else listOf())
        }
    }
}
