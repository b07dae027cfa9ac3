/*
 * A fixed tip about youth mode whose confirm opens the "/Youth/YouthModeActivity" route. The texts
 * and listener are set at construction, so every instance newInstance returns is identical.
 */
package com.talbevia.live.dialog

import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.prouter.PRouter

/**
 * Tells about youth mode; confirming opens its settings.
 */
class YouthModeDialog : CommonTipDialog() {

    init {
        title = "青少年模式"
        content = "为呵护未成年人健康成长，我们推出了青少年模式，开启后将无法充值、打赏和观看部分内容。"
        confirmText = "设置青少年模式"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = PRouter.navigate(activity, "/Youth/YouthModeActivity")
        })
    }

    companion object {
        fun newInstance() = YouthModeDialog()
    }
}
