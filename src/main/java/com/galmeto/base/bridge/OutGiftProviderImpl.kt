/*
 * Implements IOutGifProvider by creating the gift dialog or fragment and copying the receiver,
 * type and authid into it before returning it.
 */
package com.galmeto.base.bridge

import android.content.Context
import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.gift.OutGiftDialog
import com.galmeto.base.gift.OutGiftFragment

class OutGiftProviderImpl : IOutGifProvider {

    /**
     * Nothing is set up when the provider is created.
     */
    override fun init(context: Context) {}

    override fun newOutGiftDialog(uid: String, type: String, authid: String) = OutGiftDialog().apply {
        touid = uid
        this.type = type
        this.authid = authid
    }

    /**
     * A null callback is stored as is.
     */
    override fun newOutRoomGiftFragment(auid: String, type: String, authid: String, callback: ((OutGiftWrap) -> Unit)?) =
        OutGiftFragment().apply {
            touid = auid
            this.type = type
            this.authid = authid
            this.callback = callback
        }
}
