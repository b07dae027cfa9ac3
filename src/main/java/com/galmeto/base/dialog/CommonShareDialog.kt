/*
 * A bottom dialog with one button per share platform and a cancel button.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.lib_multi_share.PlatformType

/**
 * Picks where to share, at the bottom; the picked PlatformType goes to the listener's positive click.
 */
class CommonShareDialog : BaseDialogFragment() {

    /**
     * The stored gravity takes effect when BaseDialogFragment.onStart styles the window.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_common_share

    override fun init() {
        val root = requireView()
        // Each button dismisses first and then passes its PlatformType as the listener's any
        // value; adding a platform needs a view id and a map entry.
        mapOf(R.id.tvWeixin to PlatformType.WEIXIN, R.id.tvQQ to PlatformType.QQ).forEach { (id, platform) ->
            root.findViewById<View>(id).setOnClickListener {
                dismiss()
                mDefaultListener?.onDialogPositiveClick(this, platform)
            }
        }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
