// Stand-in for the customer-service chat SDK (com.galmeto.customerservicemodule): no chat service is reached, so
// a chat opens nothing; the manager keeps its keys and what the last chat was opened for.
package com.galmeto.customerservicemodule

import android.content.Context

class CustomerserviceManager private constructor() {

    var appKey: String? = null
        private set

    var groupId: String? = null
        private set

    /** The last chat: uid, nickname, avatar, the extra field, title, device and channel. */
    var lastChat: List<String?>? = null
        private set

    fun init(context: Context, appKey: String?, groupId: String? = null) {
        this.appKey = appKey
        this.groupId = groupId
    }

    fun openCustomerService(
        context: Context?, uid: String?, nickname: String?, avatar: String?,
        extra: String?, title: String?, device: String?, channel: String?
    ) {
        lastChat = listOf(uid, nickname, avatar, extra, title, device, channel)
    }

    companion object {
        private val instance = CustomerserviceManager()

        @JvmStatic
        fun getInstance(): CustomerserviceManager = instance
    }
}
