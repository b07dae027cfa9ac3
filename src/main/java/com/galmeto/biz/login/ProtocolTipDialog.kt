/*
 * Shows a centered, non-cancelable consent dialog whose text has two red, non-underlined clickable
 * ranges. Each range opens WebActivity on the user agreement or privacy page, picking that page's
 * URL from WebUrlConfig by the country of the device locale. Cancel reports a negative click to
 * the default listener. Confirm stores isReadProtocol in the protocolConfig store, dismisses the
 * dialog and then reports a positive click. Instances come from newInstance or from TipBuild,
 * which attaches the listener.
 */
package com.galmeto.biz.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.example.basebean.bean.WebTransportModel
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig

import kotlinx.android.synthetic.main.dialog_pro_tip.*

import web.WebActivity

class ProtocolTipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }


    companion object {

        fun newInstance(): ProtocolTipDialog =
            ProtocolTipDialog()
    }


    override fun getViewLayoutId(): Int = R.layout.dialog_pro_tip


    override fun init() {


      // Both spans below use fixed offsets that must stay in step with R.string.protocol in every
      // locale; if the string is shorter than 47 characters, setSpan throws
      // IndexOutOfBoundsException.
      var style = SpannableString(getString(R.string.protocol));

      // The two clickable ranges cover the agreement and privacy link texts in R.string.protocol
      style.setSpan(object: ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
          super.updateDrawState(ds)
          // Overrides the link color that super just applied.
          ds.color = Color.RED
          ds.isUnderlineText = false

        }

        override fun onClick(widget: View) {
          LogUtil.log("onClickonClick11")


          // A fresh model is built on each tap, so repeated taps share no state.
          var webTransportBean = WebTransportModel()
          webTransportBean.title = "用户协议"
          // This is an exact, case-sensitive match on the country code: a zh-CN locale gets the Ch
          // URL, while zh-TW, zh-HK or en-US all get the Hk URL.
          if (resources.configuration.locale.country.equals("CN")) {
            webTransportBean.url = WebUrlConfig.getLanprotocolscCh()
          } else {
            webTransportBean.url = WebUrlConfig.getLanprotocolscHk()
          }
          webTransportBean.isReadProtocol = false
          // activity is the hosting activity at tap time and is passed as-is.
          WebActivity.start(activity, webTransportBean)

        }
      }, 34, 40, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)



      style.setSpan(object: ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
          super.updateDrawState(ds)
          ds.color = Color.RED
          ds.isUnderlineText = false

        }
        override fun onClick(widget: View) {
          LogUtil.log("onClickonClick22")


          var webTransportBean = WebTransportModel()
          webTransportBean.title = "隐私政策"
          // Uses the same country test as the agreement link, here choosing between the two
          // privacy URLs.
          if (resources.configuration.locale.country.equals("CN")) {
            webTransportBean.url = WebUrlConfig.getPrivacyscCh()
          } else {
            webTransportBean.url = WebUrlConfig.getPrivacyscHk()
          }
          webTransportBean.isReadProtocol = false
          WebActivity.start(activity, webTransportBean)


        }
      }, 41, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        tvContent.text = style
        // LinkMovementMethod is what passes taps on to the spans' onClick, and the transparent
        // highlight hides the tap background it draws.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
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
        SpUtil.getInstance("protocolConfig").put("isReadProtocol", true)
        // Dismisses before notifying, so the listener runs with the dialog already closing;
        // ProtocolDialog's confirm, by contrast, leaves its dialog shown.
        dismiss()
        mDefaultListener?.onDialogPositiveClick( this, Object())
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
        fun build(): ProtocolTipDialog {
            val dialog = newInstance()
            listener?.let {

                dialog.setDefaultListener(it)
            }
            return dialog
        }

    }

}
