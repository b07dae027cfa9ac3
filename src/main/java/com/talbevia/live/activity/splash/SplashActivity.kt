/*
 * Runs the launch screen: it asks for protocol consent when needed, starts the SDKs, can load a
 * splash ad with a countdown, and then opens the main or login screen depending on the login state
 * from SplashViewModel. A config-ready signal leads to a login check, and the arriving login state
 * sets configIsReady. Until then, navigate only records navigateOnLogin, and the observer
 * navigates later. Ad callbacks, the end of the countdown, a tap on the countdown and one-second
 * delayed posts lead to navigateNext, and goMain or goLogin finishes the activity.
 */
package com.talbevia.live.activity.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.example.basebean.bean.BootImg
import com.facebook.drawee.backends.pipeline.Fresco
import com.future.network.NetworkManager
import com.gyf.barlibrary.ImmersionBar
import com.kding.deviceunique.OAIDHelper
import com.kding.deviceunique.interfaces.IgetUUIDListener
import com.quararen.json.JsonUtil
import com.quararen.lib_log.LogLoginManager
import com.quararen.lib_log.LogManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.AdsManager
import com.quararen.readerAds.splash.SplashAdHelper
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.constans.FileConstants
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.config.ShowAdConf
import com.galmeto.base.config.SavaLogConfig
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.CrashHandler
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.module.chat.SessionHelper
import kotlin.random.Random

class SplashActivity : BaseActivity<SplashViewModel>(), AdsHelper.OnLoadAdSimpleHandler {

    private var bootImg: BootImg? = null

    private var isLogin: Boolean = false
    private var configIsReady = false
    private var canShowTimerView: Boolean = false


    var skip = false

    /** Set when navigation was asked for before the login state was known. */
    private var navigateOnLogin = false


    /**
     * Built on first access, which happens only when loadSplashAd finds the ad switch at 1 or when
     * a countdown tap chooses to show an ad; it is tied to the lifecycle and reports back through
     * this activity's ad callbacks.
     */
    private val splashAdHelperLazy = lazy {
        SplashAdHelper(
            context = activityContext, addTo = lifecycle,
            adId = EnvironmentConfig.SPLASH_AD,
            adsvideolistener = this@SplashActivity
        )
    }

    private val splashAdHelper: SplashAdHelper by splashAdHelperLazy

    /**
     * Local ad switch, read once from shared preferences on first access and false when unset;
     * while it is false the login observer navigates straight away.
     */
    private val localShowTotalLazy = lazy {
        SpUtil.getInstance(SPConstant.Config.spName).getBoolean(SPConstant.Config.KEY_SP_SHOWADV, false)
    }

    private val localShowTotal: Boolean by localShowTotalLazy

    /**
     * Read and parsed again on every access, so a change to the stored JSON takes effect at once;
     * a missing string falls back to a ShowAdConf built from three zeros.
     */
    private val showAdConf: ShowAdConf
        get() {
            val json = SpUtil.getInstance(SPConstant.Config.spName)
                .getString(SPConstant.Config.KEY_SPLASH_AD_CONF)
            return json?.let { JsonUtil.fromJson(it, ShowAdConf::class.java) }
                ?: ShowAdConf(0, 0, 0)
        }



    override fun observeLiveData() {
        // Login is checked only once the view model reports the config ready; a false emission
        // does nothing.
        viewModel.configReady().observe(this, Observer { ready: Boolean ->
            if (ready) {
                viewModel.checkLogin()
            }
        })
        viewModel.loginState().observe(this, Observer { isLogin: Boolean? ->
            this@SplashActivity.configIsReady = true
            if (isLogin != null) {
                this@SplashActivity.isLogin = isLogin
            }

            // If ads are off locally, navigation happens here, as it does for a navigation asked
            // for before the login state was known. Otherwise the ad callbacks, the 1 s timer, the
            // countdown or the skip click drive it.
            if (!this@SplashActivity.localShowTotal ||
                this@SplashActivity.navigateOnLogin
            ) {
                navigate()
            }

        })
    }


    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        // Finishes at once when this is not the task root and was started by a launcher MAIN
        // intent, so a relaunch from the home screen doesn't stack a second splash on a running
        // task.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN == action
                ) {
                    finish()
                }
            }
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        ImmersionBar.with(this@SplashActivity)
            .c(true)
            .h(false)
            .e(false)
            .f()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val channelName = ChannelUtil.getChannel(AppCache.getContext())
        val versionCode = AppUtil.getVersionCode(AppCache.getContext())
        // 获取设备UUID并保存
        OAIDHelper.getUUID(applicationContext, object : IgetUUIDListener {
            override fun onGetUUID(uuid: String) {
                SpUtil.getInstance(SPConstant.Config.spName).putString(SPConstant.Config.UUID, uuid)
            }
        }, channelName + versionCode + BaseApplication.appId)
        SessionHelper.init()
        val countDownNumberView = findViewById<CountDownNumberView>(R.id.cdvTime)
        // Tapping the countdown skips it, without its finish listener. The ad is shown only when
        // the switch is on, the rate is non-zero and the random draw passes.
        countDownNumberView.setOnClickListener { view: View? ->
            skip = true
            countDownNumberView.notifyFinish = false
            countDownNumberView.cancel()
            val showAdConf = showAdConf
            if (showAdConf.isshow_adv != 0 && showAdConf.rate != 0) {
                //开关开启，并且轮循率不为0
                if (shouldShowAd(showAdConf.rate)) {
                    splashAdHelper.showAd()
                } else {
                    navigateNext()
                }
            } else {
                navigateNext()
            }
        }
        countDownNumberView.setListener(object : CountDownNumberView.OnCountDownFinishListener {
            override fun onCountDownFinish() {
                navigateNext()
            }
        })
        // Consent is stored as isReadProtocol in protocolConfig. When it is absent, the SDKs wait
        // for a positive answer to the first dialog, or to the second dialog shown after a
        // refusal. A second refusal finishes the activity.
        if (SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false)) {
            initSdks()
        } else {
            showProtocolDialog(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    initSdks()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    dialog.dismiss()
                    val againTipDialog = ProtocolAgainTipDialog.TipBuild()
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                this@SplashActivity.initSdks()
                            }

                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                this@SplashActivity.finish()
                            }
                        })
                        .build()
                    againTipDialog.show(supportFM)
                }
            })
        }
    }

    private fun initSdks() {
        LogManager.init(application)
        LogLoginManager.init(application)
        // AdsManager is set up before loadSplashAd runs, and loadConfig comes last, so a
        // navigation started early by loadSplashAd is deferred through navigateOnLogin until the
        // login state arrives.
        AdsManager.init(
            this@SplashActivity.applicationContext,
            "猫咪社区",
            EnvironmentConfig.AD_APPID,
            true, false, true
        )
        loadSplashAd()
        Fresco.initialize(application)
        FileConstants.init(AppCache.getContext())
        CrashHandler.getInstance().init(application)
        LogUtil.setConfig(SavaLogConfig())
        EnvironmentConfig.init(AppCache.getContext())
        NetworkManager.getInstance().init(application)
        viewModel.loadConfig()
    }


    private fun loadSplashAd() {
        // With local ads off nothing loads here; the login observer does the navigation instead.
        if (!localShowTotal) {
            return
        }
        // Only an exact 1 loads the ad into flSplashAdContainer with the configured timeout; any
        // other value, such as 0 or 2, leaves the splash up for a second and then navigates.
        if (showAdConf.isshow_adv == 1
        ) {
            splashAdHelper.loadAd(
                EnvironmentConfig.adsSplashTimeOut,
                findViewById<FrameLayout>(R.id.flSplashAdContainer)
            )
        } else {
            MainThreadHelper.postDelayed({ navigateNext() }, 1000)
        }

    }

    /**
     * Shared entry for ad and countdown callbacks; it adds nothing to navigate.
     */
    fun navigateNext() {
        navigate()
    }


    /**
     * 显示协议对话框
     */
    fun showProtocolDialog(listener: BaseDialogFragment.BaseDialogListener) {
        val tipDialog = ProtocolTipDialog.TipBuild()
            .setListener(listener).build()
        tipDialog.show(supportFM)
    }

    private fun navigate() {
        // Before the login state is known, the login observer navigates once it arrives.
        if (!configIsReady) {
            navigateOnLogin = true
            return
        }
        if (isLogin) {
            goMain()
        } else {
            goLogin()
        }
    }

    private fun startCountDown() {
        if (canShowTimerView && configIsReady) {
            if (bootImg != null) {
                findViewById<CountDownNumberView>(R.id.cdvTime)
                    .visibility = View.VISIBLE
                findViewById<CountDownNumberView>(R.id.cdvTime)
                    .start()
            } else {
                MainThreadHelper.postDelayed({ navigate() }, 1000)
            }
        }


    }

    private fun goLogin() {
        PRouter.navigate(this, "/login/login")
        finish()
    }

    private fun goMain() {
        PRouter.navigate(this, "/main/main")
        finish()
    }

    /**
     * A fresh generator is seeded with the current time on each call. nextInt(0, 100) yields 0 to
     * 99, and values up to rate pass, so a rate of 30 passes for 31 of the 100 values, and any
     * rate of 99 or more always passes.
     */
    private fun shouldShowAd(rate: Int): Boolean {
        val random = Random(System.currentTimeMillis())
        val value = random.nextInt(0, 100)
        return value <= rate
    }

    /**
     * Back and Home key events are reported as handled, so they never reach the default handling;
     * every other key goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The countdown is shown and started only after the ad has loaded; its finish or a tap on it
     * then moves the splash on.
     */
    override fun onLoadAdSuccess() {
        Log.d("BaseSplashAdActivity", "onLoadAdSuccess")
        val countDownNumberView = findViewById<CountDownNumberView>(R.id.cdvTime)
        countDownNumberView.visibility = View.VISIBLE
        countDownNumberView.start()
    }

    /**
     * On a failed load the countdown stays hidden and the splash navigates after one second.
     */
    override fun onLoadAdError() {
        Log.e("BaseSplashAdActivity", "onLoadAdError")
        findViewById<CountDownNumberView>(R.id.cdvTime).visibility = View.GONE
        MainThreadHelper.postDelayed({ navigateNext() }, 1000)
    }

    override fun onAdOver() {
        Log.d("BaseSplashAdActivity", "onAdOver")
        navigateNext()
    }

    /**
     * A click on the ad only sets skip and starts no navigation here.
     */
    override fun onAdClick(type: Int) {
        skip = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cancel tells no finish listener, as the splash has gone; release follows it so the
        // animator drops its references to the view and listener.
        findViewById<CountDownNumberView>(R.id.cdvTime).notifyFinish = false
        findViewById<CountDownNumberView>(R.id.cdvTime).cancel()
        findViewById<CountDownNumberView>(R.id.cdvTime).release()
        ImmersionBar.with(this).g()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

}
