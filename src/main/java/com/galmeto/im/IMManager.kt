/*
 * A single instance, created eagerly, keeps a list of login callbacks. login hands one listener to
 * IMManagerUser.login and passes its result on to every registered callback. init registers the
 * SDK config and user provider only when UserInfoManager has a login model, and then logs in
 * either way.
 */
package com.galmeto.im

import android.content.Context
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginSdkConfig
import com.galmeto.biz.login.LoginUserInfoProvider
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.logger.LogUtil

/**
 * The app's side of IM: it logs in the registered user and tells every registered login callback.
 */
class IMManager private constructor() {

    private val loginCallbacks = ArrayList<IMTIMCallBack>()

    fun registerLoginCallback(callBack: IMTIMCallBack, register: Boolean) {
        if (register) {
            // The contains check keeps a callback from being added twice, so it hears each result
            // only once.
            if (!loginCallbacks.contains(callBack)) loginCallbacks.add(callBack)
        } else {
            loginCallbacks.remove(callBack)
        }
    }

    /** Logs in the session the app keeps, against the app's server. */
    fun init(context: Context) {
        UserInfoManager.getLoginModel()?.let {
            IMManagerUser.registerLoginSdkConfig(LoginSdkConfig())
            IMManagerUser.registerUserProvider(LoginUserInfoProvider(it))
        }
        login(context)
    }

    fun login(context: Context) {
        IMManagerUser.login(object : IMTIMCallBack {
            override fun onSuccess() {
                // Looping over a copy lets a callback register or unregister during the loop
                // without a ConcurrentModificationException. Such changes take effect from the
                // next result.
                ArrayList(loginCallbacks).forEach { it.onSuccess() }
            }

            override fun onError(errCode: Int, errMsg: String) {
                ArrayList(loginCallbacks).forEach { it.onError(errCode, errMsg) }
            }
        })
    }

    companion object {
        private val instance = IMManager()

        @JvmStatic
        fun getInstance(): IMManager = instance

        /** Joins the group [groupId]; a failure only goes to the log. */
        @JvmStatic
        fun joinGroup(groupId: String) {
            IMManagerUser.joinGroup(groupId, object : IMTIMCallBack {
                override fun onSuccess() {}

                override fun onError(errCode: Int, errMsg: String) = LogUtil.e("joinGroup $groupId: $errCode $errMsg")
            })
        }
    }
}
