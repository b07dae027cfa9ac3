/*
 * On confirm, sends a "com.openlive" broadcast with the logged-in user's invite auid as "uid".
 * Only receivers that hold the view-room permission get it. OpenLiveRoomReceiver hands that same
 * "uid" extra to its callback.
 */
package com.talbevia.live.dialog

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager

/**
 * The anchor who invited the user is live; confirming opens that room as a "com.openlive" broadcast
 * does.
 */
class InviteRoomDialog : CommonTipDialog() {

    init {
        title = "好友邀请"
        content = "邀请你的主播正在直播，去看看吧"
        confirmText = "去看看"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = requireContext().sendBroadcast(
                Intent("com.openlive").putExtra("uid", UserInfoManager.getLoginModel()?.jyInviteInfo?.auid),
                "com.qiyu.world.permissions.viewroom"
            )
        })
    }
}
