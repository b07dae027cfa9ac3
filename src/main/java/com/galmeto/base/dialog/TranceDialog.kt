/*
 * A CommonTipDialog offering a first recharge. Confirming opens the PAY_PAL page and watches the
 * hosting activity for the user's return. On return it asks ConfigReposity once whether the user
 * has now recharged and, if so, calls the ChargeCallback. setCallback can come any time before
 * that answer, because the field is read only then.
 */
package com.galmeto.base.dialog

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import web.WebActivity

/**
 * The first-recharge offer: charging opens the recharge page; back from it, a user the server now
 * counts as recharged is told to the callback.
 */
class TranceDialog : CommonTipDialog() {

    interface ChargeCallback {
        fun hasCharge()
    }

    private var callback: ChargeCallback? = null

    init {
        title = "首充特惠"
        content = "首次充值立享超值礼包，充值后带你去热门直播间"
        confirmText = "去充值"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                val screen = requireActivity()
                WebActivity.start(screen, WebTransportModel().apply { url = WebUrlConfig.PAY_PAL })
                // The observer goes on the activity because this dialog has already been dismissed
                // when the confirm listener runs.
                screen.lifecycle.addObserver(object : LifecycleEventObserver {
                    // Adding an observer to a resumed activity replays ON_CREATE, ON_START and
                    // ON_RESUME at once; left stays false until a real ON_PAUSE, so that replayed
                    // resume is ignored.
                    var left = false

                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_PAUSE) left = true
                        // Opening the web page pauses the activity and sets left; coming back
                        // resumes it, which passes this check.
                        if (event != Lifecycle.Event.ON_RESUME || !left) return
                        // Removed before the request, so each confirm triggers one check.
                        source.lifecycle.removeObserver(this)
                        // A failed request is ignored, and no callback is made.
                        ReposityManager.getInstance().getRepository(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId())
                            .subscribe({ if (it.isRecharge()) callback?.hasCharge() }, {})
                    }
                })
            }
        })
    }

    fun setCallback(callback: ChargeCallback) {
        this.callback = callback
    }
}
