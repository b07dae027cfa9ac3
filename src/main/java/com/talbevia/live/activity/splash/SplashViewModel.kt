/*
 * Backs the splash screen with two signals, both exposed to the view only as read-only LiveData.
 * configReady becomes true once the config request ends, whether it succeeded or failed.
 * loginState tells whether a stored token exists. loadConfig and checkLogin are the only calls
 * that set them.
 */
package com.talbevia.live.activity.splash

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil

class SplashViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    private val configReady = MutableLiveData<Boolean>()
    private val loginState = MutableLiveData<Boolean?>()

    fun configReady(): LiveData<Boolean> = configReady

    fun loginState(): LiveData<Boolean?> = loginState

    /**
     * Fetches the server's config and keeps its splash ad switch and settings for the next launch.
     * The splash goes on without them when the server can't be reached.
     */
    fun loadConfig() {
        getRepo(ConfigReposity::class.java).getConfig()
            .subscribe({ config ->
                val sp = SpUtil.getInstance(SPConstant.Config.spName)
                // Written to the config preferences on every successful answer.
                sp.putBoolean(SPConstant.Config.KEY_SP_SHOWADV, config.isShowAdv)
                // When the answer has no splash_ad, the earlier stored entry is left unchanged.
                config.splash_ad?.let { sp.putString(SPConstant.Config.KEY_SPLASH_AD_CONF, JsonUtil.toJson(it)) }
                configReady.value = true
            }, {
                LogUtil.e("loadConfig: ${it.message}")
                // The error path also sets true, so an observer waiting on configReady goes on
                // after a failed request instead of waiting forever.
                configReady.value = true
            })
            .bindLife()
    }

    /**
     * Logged in when a session from an earlier login is stored.
     */
    fun checkLogin() {
        // A null login model, a null token and an empty token all give false.
        loginState.value = !UserInfoManager.getLoginModel()?.token.isNullOrEmpty()
    }
}
