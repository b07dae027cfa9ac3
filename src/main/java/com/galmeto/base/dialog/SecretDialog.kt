/*
 * The password dialog that EnterRoomVm.askRoomPassword shows.
 */
package com.galmeto.base.dialog

import android.widget.EditText
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * Asks for a secret room's password; confirming hands the typed password to the listener.
 */
class SecretDialog : BaseDialogFragment() {

    override fun getViewLayoutId() = R.layout.dialog_secret

    override fun init() {
        val root = requireView()
        root.findViewById<android.view.View>(R.id.btnCancel).setOnClickListener { dismiss() }
        root.findViewById<android.view.View>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            // The text is read from root after dismiss; an empty field gives an empty string,
            // which is passed on as it is.
            mDefaultListener?.onDialogPositiveClick(this, root.findViewById<EditText>(R.id.etPassword).text.toString())
        }
    }
}
