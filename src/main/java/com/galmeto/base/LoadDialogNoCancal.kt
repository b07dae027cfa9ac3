/*
 * A progress dialog that back presses and outside taps cannot close; show(msg) sets the text and
 * then shows it.
 */
package com.galmeto.base

import android.app.ProgressDialog
import android.content.Context

/**
 * A loading message that the user cannot close.
 */
class LoadDialogNoCancal(context: Context) : ProgressDialog(context) {

    init {
        setCancelable(false)
    }

    fun show(msg: String) {
        setMessage(msg)
        show()
    }
}
