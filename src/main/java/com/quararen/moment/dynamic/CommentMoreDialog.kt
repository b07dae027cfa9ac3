/*
 * Bottom dialog for one comment with cancel, copy and delete actions. newInstance puts the comment
 * into the arguments bundle, and init reads it back before wiring the buttons. Copy puts the
 * comment text on the clipboard. Delete is shown only when the comment's nickname matches the
 * current user's name, and it hands the comment to the callback set by the caller.
 */
package com.quararen.moment.dynamic

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import com.example.basebean.bean.AbsComment
import com.quararen.moment.R
import com.quararen.toast.ToastUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager

class CommentMoreDialog : BaseDialogFragment() {
    private var dynamicVm: DynamicVm? = null
    private lateinit var absComment: AbsComment


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_comment_more
    }

    override fun init() {
        arguments?.let {
            // If the arguments are missing, absComment stays unset and the first click or the
            // nickname check throws.
            absComment = it.getParcelable<Parcelable>("absComment")!! as AbsComment
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("Label", absComment.content)
            clipboard.setPrimaryClip(clip)
            ToastUtil.show(context, "已复制到剪切板")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // With no callback set, the dialog is only dismissed.
            callback?.delete(absComment)
            dismiss()
        }
        // Ownership is decided by nickname, not by user id; this code only ever makes the delete
        // button and its divider visible.
        if (absComment.nickname.equals(UserInfoManager.getUserName())) {
            requireView().findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_devi).visibility = View.VISIBLE
        }
    }


    companion object {
        /**
         * Use this factory so that init finds the comment in the arguments.
         */
        fun newInstance(absComment: AbsComment) = CommentMoreDialog().apply {
            arguments = Bundle().apply {
                putParcelable("absComment", absComment)
            }
        }
    }

    var callback: Callback? = null

    interface Callback {
        fun delete(absComment: AbsComment)
    }
}
