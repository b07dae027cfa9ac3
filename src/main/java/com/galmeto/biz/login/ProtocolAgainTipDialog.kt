/*
 * Centered dialog that can't be dismissed by the back key or by touching outside, so one of its
 * two buttons must close it. Each button dismisses the dialog first and then tells the default
 * listener, passing a fresh Object as the payload.
 */
package com.galmeto.biz.login

import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

import kotlinx.android.synthetic.main.dialog_pro_again_tip.*

/**
 * Asked once more after the protocol was declined: accepting stores the flag like the first
 * dialog, declining is final.
 */
class ProtocolAgainTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_pro_again_tip

    override fun init() {
        btnCancel.setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogNegativeClick(this, Object())
        }
        btnConfirm.setOnClickListener {
            SpUtil.getInstance("protocolConfig").put("isReadProtocol", true)
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, Object())
        }
    }

    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        fun build(): ProtocolAgainTipDialog {
            val dialog = ProtocolAgainTipDialog()
            // If setListener was never called, no listener is attached, and both buttons only
            // dismiss the dialog.
            listener?.let { dialog.setDefaultListener(it) }
            return dialog
        }
    }
}
