/*
 * A CommonTipDialog with fixed first-recharge text whose confirm either runs a supplied callback
 * or opens the PAY_PAL web page. Its default listener is set in the constructor, so callers use
 * setCallback; setDefaultListener would replace that choice. dismissCallback fires on every
 * dismissal, after a confirm too, because CommonTipDialog dismisses before calling the listener.
 */
package com.galmeto.base.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import web.WebActivity

/**
 * The first-recharge offer; accepting runs the callback when one is set, else opens the recharge
 * page.
 */
class FirstChargeDialog : CommonTipDialog() {

    private var callback: (() -> Unit)? = null

    private var dismissCallback: (() -> Unit)? = null

    init {
        title = "首充福利"
        content = "首次充值即可领取超值礼包"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            // callback?.invoke() gives Unit when a callback is set and null otherwise, so the
            // elvis branch opens the page only when none is set.
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) =
                callback?.invoke() ?: WebActivity.start(activity, WebTransportModel().apply { url = WebUrlConfig.PAY_PAL })
        })
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
}
