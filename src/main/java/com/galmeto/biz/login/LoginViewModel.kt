/*
 * Runs the login flows for the login screen and reports them to one listener. Each flow calls
 * onLoginStart, then makes a repository request whose result or error goes through request to
 * onLoginSuccess or onLoginFailed. The platform flow signs in through IcedShare first and asks the
 * server only after that succeeds. The class also fetches release info into a LiveData and passes
 * single server switches to a callback.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UpDataModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.PlatformType
import com.quararen.logger.LogUtil
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import io.reactivex.Observable

class LoginViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    interface LoginResultListener {
        fun onLoginStart()
        fun onLoginSuccess(loginData: LoginModel)
        fun onLoginFailed(throwable: Throwable)
    }

    /**
     * Only one listener is kept, and a later observeLoginState replaces the earlier one. While it
     * is null, every login event is dropped, including the start, so observeLoginState has to come
     * before a login.
     */
    private var loginListener: LoginResultListener? = null

    private val upDataInfo = MutableLiveData<UpDataModel?>()

    fun observeLoginState(listener: LoginResultListener) {
        loginListener = listener
    }

    fun getUpDataInfo(): LiveData<UpDataModel?> = upDataInfo

    fun getVersionInfo() {
        // A failed check is only logged; upDataInfo keeps its last value, so observers hear
        // nothing.
        getRepo(UserReposity::class.java).versionInfo(AppUtil.getVersionCode(getApplication()))
            .subscribe({ upDataInfo.value = it }, { LogUtil.e("versionInfo: ${it.message}") })
            .bindLife()
    }

    /**
     * Hands the server switch of that name to the call.
     */
    fun setViewLiveData(key: String, call: LifeCircleCall<Boolean>) {
        // On failure the call is never invoked, and only the log records it.
        getRepo(ConfigReposity::class.java).getSwitch(key)
            .subscribe({ call.invoke(it) }, { LogUtil.e("switch $key: ${it.message}") })
            .bindLife()
    }

    /**
     * Signs in on the platform, then with the platform's account on the server.
     */
    fun login(activity: Activity, platform: PlatformType, loginMode: Int) {
        loginListener?.onLoginStart()
        IcedShare.login(activity, platform, object : IcedShare.LoginListener {
            override fun onLoginSuccess(openId: String, nickname: String, avatar: String) {
                // The server login is keyed by the platform enum's name, so renaming a
                // PlatformType constant changes what is sent.
                request(getRepo(UserReposity::class.java).thirdLogin(platform.name, openId, nickname, avatar))
            }

            override fun onLoginFailed(msg: String) {
                loginListener?.onLoginFailed(RuntimeException(msg))
            }
        })
    }

    /**
     * Logs in as the tourist of this device.
     */
    fun touristLogin() {
        loginListener?.onLoginStart()
        val deviceId = SpUtil.getInstance(SPConstant.Config.spName).getString(SPConstant.Config.UUID).orEmpty()
        request(getRepo(UserReposity::class.java).touristLogin(deviceId))
    }

    fun loginByAccount(userId: String, password: String, loginMode: Int) {
        loginListener?.onLoginStart()
        request(getRepo(UserReposity::class.java).loginByAccount(userId, password))
    }

    /**
     * Every login path ends here, so success and failure go to whichever listener is current when
     * the result arrives, not the one that was set at the start.
     */
    private fun request(login: Observable<LoginModel>) {
        login.subscribe({ loginListener?.onLoginSuccess(it) }, { loginListener?.onLoginFailed(it) })
            .bindLife()
    }
}
