/*
 * Provider interface that gives other modules the out-of-room gift panel. The panel comes either
 * as a dialog that reports through its typed listener or as a fragment that reports through a
 * callback.
 */
package com.galmeto.base.bridge

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/**
 * Gift panels for sending gifts outside a live room, served at "/giftview/outRoomGiftDialog".
 */
interface IOutGifProvider : IProvider {

    fun newOutGiftDialog(uid: String, type: String, authid: String): BasePNdialogFragment<OutGiftWrap>

    fun newOutRoomGiftFragment(auid: String, type: String, authid: String, callback: ((OutGiftWrap) -> Unit)?): Fragment
}
