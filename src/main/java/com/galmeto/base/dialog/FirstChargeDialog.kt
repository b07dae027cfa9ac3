package com.galmeto.base.dialog

import androidx.fragment.app.DialogFragment
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import web.WebActivity

/**
 * The first-recharge offer; accepting opens the recharge page.
 */
class FirstChargeDialog : CommonTipDialog() {

    private var callback: (() -> Unit)? = null

    init {
        title = "首充福利"
        content = "首次充值即可领取超值礼包"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                WebActivity.start(activity, WebTransportModel().apply { url = WebUrlConfig.PAY_PAL })
                callback?.invoke()
            }
        })
    }

    /**
     * Runs once the recharge page is opened.
     */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }
}
