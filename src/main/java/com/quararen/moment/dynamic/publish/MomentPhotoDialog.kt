/*
 * A bottom dialog with three choices: pictures, a video, or cancel. The caller sets a Callback
 * before showing it. Each choice dismisses the dialog first and then calls back, and cancel only
 * dismisses.
 */
package com.quararen.moment.dynamic.publish

import android.view.View
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.quararen.moment.R

/**
 * Asks from the bottom whether to pick pictures or a video.
 */
class MomentPhotoDialog : BaseDialogFragment() {

    interface Callback {
        fun onSelectImage()

        fun onSelectVideo()
    }

    private var callback: Callback? = null

    init {
        // Gravity is set at construction, so it holds whenever the dialog is shown.
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getViewLayoutId() = R.layout.dialog_moment_photo

    override fun init() {
        // requireView throws if init runs before the view exists.
        val root = requireView()
        root.findViewById<View>(R.id.tvSelectImage).setOnClickListener {
            dismiss()
            // With no callback set, a choice only closes the dialog.
            callback?.onSelectImage()
        }
        root.findViewById<View>(R.id.tvSelectVideo).setOnClickListener {
            dismiss()
            callback?.onSelectVideo()
        }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
