/*
 * Passes each call straight to UserInfoManager and keeps no copy, so it always returns the current
 * user.
 */
package com.example.basebean

import com.example.basebean.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager

/**
 * The logged-in user, as UserInfoManager keeps it.
 */
object UserInfoBean {

    fun getUserInfo(): UserInfo? = UserInfoManager.getUserInfo()

    fun getUserId(): Int = UserInfoManager.getUserId()
}
