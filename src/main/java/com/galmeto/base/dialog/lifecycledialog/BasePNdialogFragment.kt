/*
 * Adds a listener type whose positive click receives a typed value. setDefaultListener is
 * overloaded by parameter type: the typed one fills mPNListener and leaves mDefaultListener
 * unchanged.
 */
package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment

/**
 * A dialog whose positive answer carries a [T].
 */
abstract class BasePNdialogFragment<T> : BaseDialogFragment() {

    interface BasePNdialogListener<T> {
        fun onDialogPositiveClick(dialog: DialogFragment, any: T)
        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
    }

    protected var mPNListener: BasePNdialogListener<T>? = null

    fun setDefaultListener(listener: BasePNdialogListener<T>) = apply { mPNListener = listener }
}
