/*
 * Covers the login flow from the splash screen onward. It includes account, tourist and platform
 * login, as well as the IM login that must follow the HTTP login before the main screen opens.
 * `loginScreen` marks the protocol as read, so the splash goes straight to `LoginActivity`.
 * `logIn` and `loginWith` drive the form, and `imUserAfterLogin` waits for the screen to finish
 * and then confirms that `MainActivity` was started next and that IM knows the user. Some tests
 * change `server.failing` or `server.state` and put them back afterwards, so that later tests see
 * the seeded server again.
 */
package com.talbevia.live

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.im.IMManager
import com.im.libim.IMManagerUser
import com.im.libim.UserinfoProvider
import com.im.libim.iminterface.IMTIMCallBack
import com.galmeto.biz.login.LoginSdkConfig
import com.quararen.ut.SpUtil
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginTest : AppTest() {

    /** The login screen as the splash opens it, after the consent. */
    private fun loginScreen(): LoginActivity {
        // Must be stored before `launchApp`; without it, the splash would stop at the consent step
        // and `startedNext` would not find the login screen.
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        launchApp()
        return startedNext("the login screen")
    }

    /**
     * Ticks the agreement before clicking, because without it the button only shows a tip (see
     * `withoutTheAgreementNoLoginStarts`).
     */
    private fun LoginActivity.logIn(userId: String, password: String) {
        findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        findViewById<EditText>(R.id.etUserId).setText(userId)
        findViewById<EditText>(R.id.etPassWord).setText(password)
        findViewById<View>(R.id.btn_login).performClick()
    }

    /** Waits for the IM login, follows it to the main screen, and returns the IM user. */
    private fun imUserAfterLogin(login: LoginActivity): String? {
        // The login screen finishes only after the IM login has succeeded. Waiting on
        // `isFinishing` therefore covers both the HTTP login and the IM login.
        waitFor("the IM login") { login.isFinishing }
        assertTrue(followStarted() is MainActivity)
        return IMManagerUser.getMessageOperator()?.getLoginUser()
    }

    /**
     * Logs in as 10001 with password 123456 and checks two things: the IM user is `"10001"` and
     * the screen's session uid is 10001.
     */
    @Test
    fun accountLoginLogsIntoImWithTheIssuedSig() {
        val login = loginScreen()
        login.logIn("10001", "123456")
        assertEquals("10001", imUserAfterLogin(login))
        assertEquals(10001, login.curLoginData.uid)
    }

    @Test
    fun aLoginWhoseImLoginFailedCanBeTriedAgain() {
        val login = loginScreen()
        // The failure is set before the click, so the HTTP login succeeds and only `im/login`
        // fails, which produces the IM error toast.
        server.failing += "im/login"
        login.logIn("10001", "123456")
        waitFor("the IM error") { ShadowToast.getTextOfLatestToast()?.startsWith("IM 登录异常") == true }
        server.failing.clear()
        // The failure is cleared, and one second of looper time passes before the retry. The
        // second login on the same screen must then get all the way to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.logIn("10001", "123456")
        assertEquals("10001", imUserAfterLogin(login))
    }

    @Test
    fun aStoredSessionCountsAsLoggedIn() {
        val login = loginScreen()
        login.logIn("10002", "abc123")
        imUserAfterLogin(login)
        // Stores the session the way a completed login does. A fresh `SplashViewModel` should then
        // report the user as logged in from that stored session alone.
        EnvironmentConfig.onLogin(login.curLoginData)
        assertTrue(SplashViewModel(RuntimeEnvironment.getApplication(), null).run {
            checkLogin()
            loginState().value!!
        })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val login = loginScreen()
        login.logIn("10001", "654321")
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the server's message. The screen stays open, and no login model is
        // stored.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(UserInfoManager.getLoginModel())
    }

    /** Logs in with the agreement checked through the button, and returns the session the screen got. */
    private fun loginWith(button: Int, clicks: Int = 1): LoginModel {
        // Used for one-tap logins, which have no form. The IM user must be the session's uid as a
        // string, for example `10001` → `"10001"`.
        val login = loginScreen()
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        repeat(clicks) { login.findViewById<View>(button).performClick() }
        assertEquals(imUserAfterLogin(login), login.curLoginData.uid.toString())
        return login.curLoginData
    }

    /** The only test that clicks behind the fast-click gate: its last click outlives the test. */
    @Test
    fun touristLoginMakesATouristOfThisDeviceOnce() {
        // Two clicks yield one tourist session. The second click is refused with the fast-click
        // toast, and the session's nickname starts with `游客`.
        assertTrue(loginWith(R.id.ivLoginTourist, clicks = 2).nickname.startsWith("游客"))
        assertEquals("点的太快了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weixinLoginSignsInWithThePlatformAccount() {
        assertTrue(loginWith(R.id.loginByWeixin).nickname.startsWith("weixin_"))
    }

    @Test
    fun withoutTheAgreementNoLoginStarts() {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.etUserId).setText("10001")
        login.findViewById<EditText>(R.id.etPassWord).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the tip") { login.findViewById<View>(R.id.ivTipAgree).visibility == View.VISIBLE }
        // Lets 300 ms of real time pass so that any background login work could run, then drains
        // pending work with an always-true wait, before asserting that no login model exists.
        Thread.sleep(300)
        waitFor("no login") { true }
        assertNull(UserInfoManager.getLoginModel())
        login.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        // Ticking the box by itself stores `isAgreeProtocol` in the same preferences.
        assertTrue(SpUtil.getInstance("protocolConfig").getBoolean("isAgreeProtocol", false))
    }

    @Test
    fun theRouteHandsOnTheTipAndTheMode() {
        val intent = Intent()
        // Builds the route's extras through ARouter and copies them into a plain intent. The
        // activity then receives the `tip` string and `loginMode` 1 exactly as the route would
        // pass them.
        ARouter.getInstance().build("/login/login").withString("tip", "IM登录异常，请重新登录").withInt("loginMode", 1)
            .extras.let { intent.putExtras(it) }
        val login = launch(LoginActivity::class.java, intent)
        waitFor("the tip dialog") { dialog(login, "CommonTipDialog") != null }
        assertEquals("IM登录异常，请重新登录", dialog(login, "CommonTipDialog")!!.find<TextView>(R.id.tvContent).text)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ivBack).visibility)
        // Mode 1 returns straight after the HTTP login, with no IM login.
        dialog(login, "CommonTipDialog")!!.find<View>(R.id.btnConfirm).performClick()
        login.logIn("10002", "abc123")
        waitFor("the return") { login.isFinishing }
        assertEquals(10002, login.curLoginData.uid)
    }

    /**
     * Adds `version_code` 2 and `version_name` "1.1" to the server's version answer, so the login
     * screen offers an update dialog titled with 1.1. The original map is restored in `finally`.
     */
    @Test
    fun aNewerReleaseIsOffered() {
        val current = server.state.version
        server.state.version = current + mapOf("version_code" to 2, "version_name" to "1.1")
        try {
            val login = loginScreen()
            waitFor("the update dialog") { dialog(login, "CommonTipDialog") != null }
            assertEquals("发现新版本 1.1", dialog(login, "CommonTipDialog")!!.find<TextView>(R.id.tvTitle).text)
        } finally {
            server.state.version = current
        }
    }

    @Test
    fun imRefusesASigTheServerDidNotIssue() {
        var error = 0
        // Registers a provider that returns the user 10001 with a sig the server never issued,
        // then calls the IM login directly, bypassing the login screen.
        IMManagerUser.registerLoginSdkConfig(LoginSdkConfig())
        IMManagerUser.registerUserProvider(object : UserinfoProvider() {
            override fun getUserId() = "10001"
            override fun getUserSig() = "forged"
        })
        val callBack = object : IMTIMCallBack {
            override fun onSuccess() {}
            override fun onError(errCode: Int, errMsg: String) {
                error = errCode
            }
        }
        IMManager.getInstance().registerLoginCallback(callBack, true)
        IMManager.getInstance().login(RuntimeEnvironment.getApplication())
        waitFor("the IM answer") { error != 0 }
        // Unregisters the callback once the error has arrived, so later IM logins do not report to
        // this test's listener. The expected error code is 70001.
        IMManager.getInstance().registerLoginCallback(callBack, false)
        assertEquals(70001, error)
    }
}
