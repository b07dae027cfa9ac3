/*
 * The single instance registers with IMManager when it is first created, so every IM login success
 * calls refreshUnread. refreshUnread fills both LiveData from one fetch of the conversation list.
 */
package com.galmeto.module.chat

import androidx.lifecycle.MutableLiveData
import com.galmeto.im.IMManager
import com.im.libim.IMConversation
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack

/**
 * The logged-in user's IM conversations and their unread messages in all, refreshed from the IM at
 * each IM login and when asked.
 */
class UnreadMsgHelper private constructor() {

    val conversationsLiveData = MutableLiveData<List<IMConversation>>()

    val unreadLiveData = MutableLiveData<Int?>()

    init {
        IMManager.getInstance().registerLoginCallback(object : IMTIMCallBack {
            override fun onSuccess() = refreshUnread()

            override fun onError(errCode: Int, errMsg: String) {}
        }, true)
    }

    /** Nothing before an IM login. */
    fun refreshUnread() {
        IMManagerUser.getMessageOperator()?.getConversationList { list ->
            conversationsLiveData.value = list
            // The total is the sum over all conversations; for example, 2, 0 and 5 unread give 7.
            // Both values are set directly, which LiveData allows only on the main thread.
            unreadLiveData.value = list.sumOf { it.unread }
        }
    }

    companion object {
        private val instance = UnreadMsgHelper()

        @JvmStatic
        fun getInstance(): UnreadMsgHelper = instance
    }
}
