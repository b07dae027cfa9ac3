/*
 * Fills the common tip dialog from an ActiveModel. On confirm it opens the model's href in
 * WebActivity under the same title. Create it through newInstance: init reads model, and without
 * newInstance that lateinit read throws.
 */
package com.talbevia.live.dialog

import androidx.fragment.app.DialogFragment
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import web.WebActivity

/**
 * An event the app announces; confirming opens its page.
 */
class ActiveDialog : CommonTipDialog() {

    private lateinit var model: ActiveModel

    override fun init() {
        title = model.title
        content = model.content
        confirmText = "去看看"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) =
                WebActivity.start(activity, WebTransportModel().apply { title = model.title; url = model.href })
        })
        super.init()
    }

    companion object {
        fun newInstance(model: ActiveModel) = ActiveDialog().also { it.model = model }
    }
}
