/*
 * A centred tip dialog whose title, text, button label and cancel button are set in fields before
 * the view is built. init reads those fields, and both buttons dismiss before calling the
 * BaseDialogListener. Callers fill it through newInstance or TipBuild; subclasses set the
 * protected fields in their own init blocks.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * A message with a confirm button, and a cancel button unless it is turned off.
 */
open class CommonTipDialog : BaseDialogFragment() {

    /**
     * These fields are read only in init, so they must be set before the dialog is shown.
     */
    protected var title = ""
    protected var content = ""
    /**
     * Private, so only newInstance and TipBuild can turn off the cancel button.
     */
    private var needCancelBtn = true
    protected var confirmText = "确定"

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_common_tip

    override fun init() {
        val root = requireView()
        root.findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            // An empty title hides its view instead of leaving a blank line.
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tvContent).text = content
        root.findViewById<View>(R.id.btnCancel).apply {
            visibility = if (needCancelBtn) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                // Both buttons report a placeholder Any(), since the tip carries no data.
                mDefaultListener?.onDialogNegativeClick(this@CommonTipDialog, Any())
            }
        }
        root.findViewById<TextView>(R.id.btnConfirm).text = confirmText
        root.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this@CommonTipDialog, Any())
        }
    }

    companion object {
        /**
         * Sets every field in one call, including confirmText, which TipBuild cannot change.
         */
        fun newInstance(title: String, content: String, needCancelBtn: Boolean, confirmText: String) = CommonTipDialog().also {
            it.title = title
            it.content = content
            it.needCancelBtn = needCancelBtn
            it.confirmText = confirmText
        }
    }

    /**
     * The builder owns one dialog from its creation, so each setter changes that instance; calling
     * build twice returns the same dialog.
     */
    class TipBuild {
        private val dialog = CommonTipDialog()

        fun setTittle(title: String) = apply { dialog.title = title }

        fun setContent(content: String) = apply { dialog.content = content }

        fun isNeedCancelBtn(need: Boolean) = apply { dialog.needCancelBtn = need }

        fun build(): CommonTipDialog = dialog
    }
}
