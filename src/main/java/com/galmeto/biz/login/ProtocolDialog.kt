/*
 * Shows a centered, non-cancelable consent dialog whose text has two clickable ranges that route
 * through PRouter to the user agreement and private screens, plus cancel and confirm buttons.
 * Routing uses the activity held in finalActivity, which setFinalActivity or showDialog must
 * supply before a link is tapped. Confirm persists isReadProtocol in the protocolConfig store and
 * then reports a positive click, while cancel only reports a negative click.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.FragmentManager

import com.quararen.frame.FinalActivity
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

import kotlinx.android.synthetic.main.dialog_protocol_login.*

class ProtocolDialog : BaseDialogFragment() {
    // Runs at construction, so instances from both newInstance and TipBuild.build get this same
    // centered, non-cancelable setup.
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }


    // Null until setFinalActivity or showDialog is called; the link handlers read it through
    // getFinalActivity and pass it on unchanged, even when null.
    private  var finalActivity: FinalActivity? = null

    fun setFinalActivity(activity: FinalActivity) {
        finalActivity = activity
    }

    companion object {
        fun newInstance(): ProtocolDialog =
            ProtocolDialog()
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_protocol_login


    override fun init() {

        // Span offsets are character indices with exclusive ends, so 34 to 40 covers six
        // characters; if a localized string is shorter than 47 characters, setSpan throws
        // IndexOutOfBoundsException.
        var style = SpannableString(getString(R.string.protocol));
        // The two clickable ranges cover the agreement and privacy link texts in R.string.protocol
        style.setSpan(object: ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // super applies the link color and underline, and this turns the underline back
                // off while keeping the color.
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                LogUtil.log("onClickonClick11")
                PRouter.navigate(
                    getFinalActivity(),
                    "/login/UserAgreement"
                )
            }
        }, 34, 40, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        style.setSpan(object: ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
            override fun onClick(widget: View) {
                LogUtil.log("onClickonClick22")
                PRouter.navigate(
                    getFinalActivity(),
                    "/login/USER_PRIVATE"
                )
            }
        }, 41, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        tvContent.text = style
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // Hides the background that LinkMovementMethod draws over a tapped span.
        tvContent.highlightColor = Color.TRANSPARENT

        btnCancel.setOnClickListener {
            onCancelClick()
        }
        btnConfirm.setOnClickListener {
            onConfirmClick()
        }
    }

    private fun onCancelClick() {
        mDefaultListener?.onDialogNegativeClick( this, Object())
    }

    private fun onConfirmClick() {
        // The flag is written before the listener is called, so the listener already sees it set;
        // this method does not dismiss the dialog.
        SpUtil.getInstance("protocolConfig").put("isReadProtocol", true)
        mDefaultListener?.onDialogPositiveClick( this, Object())
    }

    // Stores the activity before showing, so link taps get a non-null target, and returns this
    // same instance.
    fun showDialog(fragmentManager: FragmentManager, finalActivity: FinalActivity): BaseDialogFragment {
        this.finalActivity = finalActivity
        super.show(fragmentManager)
        return this
    }

    override fun createViewModelAndObserveLiveData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class TipBuild {
        private var title: String = ""
        private var content: String = ""
        private var confirmText: String = "确定"
        private var cancelable: Boolean = true
        private var listener: BaseDialogFragment.BaseDialogListener? = null
        fun setTitle(tittle: String): TipBuild {
            this.title = tittle
            return this
        }

        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setConfirmText(confirm: String): TipBuild {
            this.confirmText = confirm
            return this
        }

        fun setCancelable(cancelable: Boolean): TipBuild {
            this.cancelable = cancelable
            return this
        }

        fun setListener(listener: BaseDialogFragment.BaseDialogListener): TipBuild {
            this.listener = listener
            return this
        }

        /**
         * Attaches the listener only when one was given; otherwise this builder sets no listener
         * on the dialog.
         */
        fun build(): ProtocolDialog {
            val dialog = newInstance()
            listener?.let {

                dialog.setDefaultListener(it)
            }
            return dialog
        }

    }

    fun getFinalActivity(): FinalActivity? {
        return finalActivity
    }

}
