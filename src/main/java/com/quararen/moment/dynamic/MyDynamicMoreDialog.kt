/*
 * A bottom menu with delete and cancel. The moment is passed in as a Serializable argument, and
 * the delete row appears only when the moment's uid string equals the current user's id. A tap on
 * delete closes the dialog before calling the callback set through setOnDeleteClick.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import com.example.basebean.bean.MomentModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.quararen.moment.R

/**
 * The more menu of a moment, at the bottom: delete, offered on the user's own moment only, and cancel.
 */
class MyDynamicMoreDialog : BaseDialogFragment() {

    private var onDeleteClick: (() -> Unit)? = null

    init {
        // Set in the constructor so the gravity is in place before the dialog is shown.
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setOnDeleteClick(call: () -> Unit) {
        onDeleteClick = call
    }

    override fun getViewLayoutId() = R.layout.dialog_dynamic_more

    override fun init() {
        val root = requireView()
        // Requires the "moment" argument that newInstance puts in.
        val moment = requireArguments().getSerializable("moment") as MomentModel
        root.findViewById<View>(R.id.tvDelete).apply {
            // The numeric user id is compared as text: id 42 matches uid "42".
            visibility = if (moment.uid == UserInfoManager.getUserId().toString()) View.VISIBLE else View.GONE
            setOnClickListener {
                dismiss()
                // Without a callback, the tap only closes the menu.
                onDeleteClick?.invoke()
            }
        }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(moment: MomentModel) = MyDynamicMoreDialog().apply {
            arguments = Bundle().apply { putSerializable("moment", moment) }
        }
    }
}
