/*
 * Hosts the gift panel in a bottom-aligned dialog whose positive answer is an OutGiftWrap.
 */
package com.galmeto.base.gift

import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * The gift panel as a bottom dialog; a sent gift closes it and goes to the listener.
 */
class OutGiftDialog : BasePNdialogFragment<OutGiftWrap>() {

    /**
     * OutGiftProviderImpl sets these before the dialog is shown; init reads them once when it
     * builds the binder.
     */
    var touid = ""
    var type = ""
    var authid = ""

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.layout_out_gift

    override fun init() {
        OutGiftBinder(requireView(), touid, type, authid) {
            // Dismisses first, then hands the sent gift to the typed listener.
            dismiss()
            mPNListener?.onDialogPositiveClick(this, it)
        }
    }
}
