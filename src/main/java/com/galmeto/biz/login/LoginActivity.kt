/*
 * Runs the login screen: it wires the agreement checkbox and the Weixin, tourist and account login
 * buttons to LoginViewModel, and reacts to the login results that the view model reports. A
 * successful HTTP login is kept in curLoginData and registered with the IM library. In loginMode 1
 * the screen then just returns; otherwise it checks for updates and starts the IM login, whose
 * callback sets the environment's login state and navigates to the main route. Every login action
 * first goes through checkAgreeThen, which runs it only when the agreement box is checked.
 */
package com.galmeto.biz.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.WebTransportModel
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.lib_log.LogManager
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.PlatformType
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.im.IMManager
import com.tencent.tauth.Tencent
import kotlinx.android.synthetic.main.login_activity.*
import web.WebActivity

class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {

    // 1: shows the back button and returns after login; 0: back exits the app
    @JvmField
    var loginMode = 0

    /**
     * When this is non-empty after route injection in setViewData, it is shown in a tip dialog
     * that has no cancel button.
     */
    @JvmField
    var tipStr = ""
    /**
     * Set only in onLoginSuccess and read by imLoginCallback.onSuccess; reading it before any
     * successful login throws UninitializedPropertyAccessException.
     */
    lateinit var curLoginData: LoginModel

    /**
     * Runnable that hides the loading dialog when it is run.
     */
    inner class HideRunnable : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    override fun observeLiveData() {
        // Start shows the loading dialog and failure hides it. Success leaves the dialog up until
        // the IM callback or onPause hides it.
        viewModel.observeLoginState(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                LogUtil.d("im login --onLoginStart")
                showLoadDialog("正在登录...")
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                curLoginData = loginData
                // The config and the user provider are registered before either branch, so the IM
                // library has the new user's data before any IM login.
                IMManagerUser.registerLoginSdkConfig(LoginSdkConfig())
                IMManagerUser.registerUserProvider(LoginUserInfoProvider(loginData))
                // In mode 1, onBackPressed takes the super path and returns to the caller, so no
                // IM login happens here.
                if (loginMode == 1) {
                    onBackPressed()
                } else {
                    LogUtil.d("im---http onLoginSuccess " + loginData.uid)
                    //检查更新
                    UpdateHelper.reqUpDate(this@LoginActivity, "$packageName.fileProvider").check()
                    //针对 http 请求成功后 调用 im 的登录
                    IMManager.getInstance().registerLoginCallback(imLoginCallback, true)
                    IMManager.getInstance().login(applicationContext)
                }
            }

            override fun onLoginFailed(throwable: Throwable) {
                LogUtil.d("im login --onLoginFailed ")
                ToastUtil.show(this@LoginActivity, Utility.getErrMsg(throwable.message))
                hideLoadDialog()
            }
        })

        // Only a non-null update value initializes UpdateHelper.
        viewModel.getUpDataInfo().observe(this, Observer {
            if (it != null) {
                UpdateHelper.reqUpDate(this@LoginActivity, "$packageName.fileProvider").init(it, false)
            }
        })
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)

        // Both imLoginCallback results unregister it, each IM login registers it again, and
        // onDestroy unregisters it too.
        IMManager.getInstance().registerLoginCallback(imLoginCallback, true)
        // From Lollipop on, the layout draws behind a transparent status bar; older versions use
        // the full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = this@LoginActivity.window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            this@LoginActivity.window.statusBarColor = Color.TRANSPARENT
        } else {
            this@LoginActivity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        findViewById<TextView>(R.id.tvWeixinLast).visibility = View.GONE
    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        //注入路由参数
        ARouter.getInstance().inject(this@LoginActivity)
        if (loginMode == 1) {
            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ivLoginTourist).visibility = View.GONE
        }
        //设置点击事件
        ivBack.setOnClickListener {
            onBackPressed()
        }
        loginByWeixin.setOnClickListener(this@LoginActivity)
        ivLoginTourist.setOnClickListener(this)
        btn_forgetPwd.setOnClickListener(this)
        // consume long clicks on the root view
        mRootView.setOnLongClickListener {
            true
        }

        // The choice is saved in the "protocolConfig" preferences. Checking the box hides the
        // hint, logs statistic 8 and grants Tencent permission; unchecking shows the hint and logs
        // statistic 9.
        cbAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            SpUtil.getInstance("protocolConfig").putBoolean("isAgreeProtocol", isChecked)
            if (isChecked) {
                findViewById<ImageView>(R.id.ivTipAgree).visibility = View.GONE
                BuryPointHelper.buryStatistic(8)
                Tencent.setIsPermissionGranted(true);
            } else {
                findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
                BuryPointHelper.buryStatistic(9)
            }
        }
        tvUserPrivate.setOnClickListener(this)
        tvUserAgreement.setOnClickListener(this)
        btn_login.setOnClickListener(this)

        viewModel.getVersionInfo()
        if (!TextUtils.isEmpty(tipStr)) {
            CommonTipDialog.TipBuild().setTittle("")
                    .setContent(tipStr)
                    .isNeedCancelBtn(false)
                    .build()
                    .show(supportFM)
        }
        // A true flag restores the saved agreement, which defaults to false; a false flag forces
        // the box on. Setting isChecked runs the listener above when the state changes, which
        // saves the new value.
        viewModel.setViewLiveData("privacyPolicy",LifeCircleCall(this){
            if (it){
                cbAgree.isChecked = SpUtil.getInstance("protocolConfig").getBoolean("isAgreeProtocol", false)
            }else{
                cbAgree.isChecked = true
                Tencent.setIsPermissionGranted(true);
            }
        })
        // In mode 1 the tourist entry stays hidden, as set above, so the server flag is ignored.
        if (loginMode != 1) {
            viewModel.setViewLiveData("touristlogin", LifeCircleCall(this) {
                findViewById<ConstraintLayout>(R.id.ivLoginTourist).visibility = if (it) View.VISIBLE else View.GONE
            })
        }
    }

    /**
     * Hides the loading dialog whenever the screen leaves the foreground, so it cannot stay up
     * while another screen is showing.
     */
    override fun onPause() {
        super.onPause()
        hideLoadDialog()
        LogUtil.d("login--onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d("lgoin--onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        IMManager.getInstance().registerLoginCallback(imLoginCallback, false)
    }

    fun isAgreeChecked(): Boolean {
        return cbAgree.isChecked
    }

    override fun onClick(v: View?) {
        // Matches on the clicked view's identity against the synthetic view references.
        when (v) {
            loginByWeixin -> {
                checkAgreeThen {
                    BuryPointHelper.buryStatistic(12)//埋点
                    viewModel.login(this@LoginActivity, PlatformType.WEIXIN, loginMode)
                }
            }
            ivLoginTourist -> {
                // A true result lets the tourist login go ahead; false only shows a "too fast"
                // toast and a log line.
                if (Utility.checkFastDoubleClick()) {
                    checkAgreeThen {
                        BuryPointHelper.buryStatistic(16)
                        viewModel.touristLogin()
                    }
                } else {
                    ToastUtil.show(AppCache.getContext(), "点的太快了")
                    LogUtil.e("点的太快了")
                }

            }
            tvUserPrivate -> {
                val mWebData = WebTransportModel()
                mWebData.title = "隐私政策"
                // A locale country of "CN" selects the Ch page and any other country selects the
                // Hk page. isReadProtocol passes on the checkbox's current state.
                if (resources.configuration.locale.country.equals("CN")) {
                    mWebData.url = WebUrlConfig.privacyscCh
                } else {
                    mWebData.url = WebUrlConfig.privacyscHk
                }
                mWebData.isReadProtocol = cbAgree.isChecked
                WebActivity.start(this@LoginActivity, mWebData)
            }
            tvUserAgreement -> {
                val mWebData = WebTransportModel()
                mWebData.title = "用户协议"
                if (resources.configuration.locale.country.equals("CN")) {
                    mWebData.url = WebUrlConfig.lanprotocolscCh
                } else {
                    mWebData.url = WebUrlConfig.lanprotocolscHk
                }
                mWebData.isReadProtocol = cbAgree.isChecked
                WebActivity.start(this@LoginActivity, mWebData)
            }
            btn_login -> {
                checkAgreeThen {
                    // The fields are passed on as typed, with no trimming or emptiness check here.
                    val userid = etUserId.text.toString()
                    val password = etPassWord.text.toString()
                    viewModel.loginByAccount(userid, password, loginMode)
                }
            }
            btn_forgetPwd ->{
                PRouter.navigate(this@LoginActivity, "/userCenter/modifyPwdByPhone")
            }
        }
    }

    /**
     * Runs the action only when the agreement box is checked. Otherwise it shows the hint icon and
     * pulses it on both axes together, 1 → 0.8 → 1 over 500 ms.
     */
    private fun checkAgreeThen(function: () -> Unit) {
        if (isAgreeChecked()) {
            function()
        } else {
            findViewById<ImageView>(R.id.ivTipAgree).visibility = View.VISIBLE
            val sctvY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree), "scaleY", 1f, 0.8f, 1f)
            val sctvX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivTipAgree), "scaleX", 1f, 0.8f, 1f)
            val set = AnimatorSet()
            set.play(sctvX).with(sctvY)
            set.duration = 500
            set.start()
        }
    }


    /**
     * While QQ is the active share platform, the result goes to that platform's handler. For any
     * other platform, a result code of 0 (cancelled) only hides the loading dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("lgoin--onActivityResult $requestCode --- $resultCode")
        if (IcedShare.getPlatformType() == PlatformType.QQ) {
            val platform = IcedShare.getPlatform()
            if (platform != null) {
                platform.doResult(this, data, requestCode, resultCode)
            }
        } else if (resultCode == 0) {
            hideLoadDialog()
        }
    }


    /**
     * Mode 0 exits the whole app through ActivityManager, since login is the root screen; other
     * modes close just this screen.
     */
    override fun onBackPressed() {
        LogUtil.d("onBackPressed")
        if (loginMode == 0) {
            ActivityManager.getInstance().exitApp()
        } else {
            super.onBackPressed()
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    /**
     * Both outcomes unregister the callback first.
     */
    private val imLoginCallback = object : IMTIMCallBack {

        override fun onSuccess() {
            IMManager.getInstance().registerLoginCallback(this, false)
            //登录个体的 im 成功
            val clazz = Class.forName("com.talbevia.live.activity.main.MainActivity")
            // If the main activity already exists, logout code 1 runs before the new login and
            // this screen is not finished. Otherwise the code logs in, navigates and finishes this
            // screen.
            if (ActivityManager.getInstance().hasActivity(clazz)) {
                LogUtil.e("im--- imLoginCallback  --> has")
                //登录成功
                EnvironmentConfig.onLogout(1)
                EnvironmentConfig.onLogin(curLoginData)
                PRouter.navigate(this@LoginActivity, "/main/main")
            } else {
                LogUtil.e("im--- imLoginCallback  --> no")
                EnvironmentConfig.onLogin(curLoginData)
                PRouter.navigate(this@LoginActivity, "/main/main")
                finish()
            }
            //停止加载
            hideLoadDialog()
        }


        // Hides the dialog, shows the error code and message in a toast, and writes them to
        // LogManager.
        override fun onError(errCode: Int, errMsg: String) {
            IMManager.getInstance().registerLoginCallback(this, false)
            LogUtil.d("im--- login onError--> $errCode---$errMsg")
            hideLoadDialog()
            ToastUtil.show(this@LoginActivity, "IM 登录异常 " + errCode + "\n" + errMsg)
            LogManager.log("IM 登录异常$errCode---$errMsg")
        }
    }

    companion object {

        /**
         * Generated once, when the companion object is first initialized, and then reused for the
         * life of the process.
         */
        private val requestCode: Int = RequestCodeCreator.generate()

        fun getRequestCode(): Int {
            return requestCode
        }
    }
}
