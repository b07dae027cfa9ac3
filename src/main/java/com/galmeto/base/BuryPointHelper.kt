/*
 * Sends one count per call and does not wait for it: success is ignored and a failure is only
 * logged.
 */
package com.galmeto.base

import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil

/**
 * Reports a counted user action to the server.
 */
object BuryPointHelper {

    fun buryStatistic(type: Int) {
        // Empty when nobody is logged in; otherwise the int uid becomes its decimal string.
        val uid = UserInfoManager.getLoginModel()?.uid?.toString() ?: ""
        ReposityManager.getInstance().getRepository(UserReposity::class.java)
            .buryStatistic(uid, type)
            .subscribe({}, { LogUtil.e("buryStatistic $type: ${it.message}") })
    }
}
