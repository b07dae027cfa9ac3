package com.galmeto.im

import android.content.Context
import com.im.libim.IMManagerUser
import com.im.libim.iminterface.IMTIMCallBack

/**
 * The app's side of IM: it logs in the registered user and tells every registered login callback.
 */
class IMManager private constructor() {

    private val loginCallbacks = ArrayList<IMTIMCallBack>()

    fun registerLoginCallback(callBack: IMTIMCallBack, register: Boolean) {
        if (register) {
            if (!loginCallbacks.contains(callBack)) loginCallbacks.add(callBack)
        } else {
            loginCallbacks.remove(callBack)
        }
    }

    fun login(context: Context) {
        IMManagerUser.login(object : IMTIMCallBack {
            override fun onSuccess() {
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
    }
}
