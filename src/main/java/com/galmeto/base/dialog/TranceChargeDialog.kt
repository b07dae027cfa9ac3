/*
 * A CommonTipDialog with a room-switch notice whose confirm calls the ChargeCallback.
 */
package com.galmeto.base.dialog

import androidx.fragment.app.DialogFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/**
 * Tells the user that the rooms they watch are moving on; confirming reports that the user has
 * recharged for them.
 */
class TranceChargeDialog : CommonTipDialog() {

    interface ChargeCallback {
        fun hasCharge()
    }

    init {
        content = "直播间即将切换，充值后可继续观看"
    }

    /**
     * Replaces any listener set before and reports only the confirm; cancel just dismisses.
     */
    fun setCallback(callback: ChargeCallback) = setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = callback.hasCharge()
    })
}
