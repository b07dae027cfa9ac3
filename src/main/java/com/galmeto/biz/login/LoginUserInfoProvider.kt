/*
 * Adapts a LoginModel to the IM library's UserinfoProvider: null text fields become empty strings,
 * a missing level becomes 1, and the static URL comes from EnvironmentConfig.
 */
package com.galmeto.biz.login

import com.example.basebean.bean.LoginModel
import com.im.libim.UserinfoProvider
import com.galmeto.base.env.EnvironmentConfig

class LoginUserInfoProvider(
    private val model: LoginModel
) : UserinfoProvider() {
    override fun getUserId(): String {
        return model.uid.toString()
    }

    override fun getNickname(): String {
        return model.nickname ?: ""
    }

    override fun getAvatar(): String {
        return model.avatar ?: ""
    }

    override fun getUserSig(): String {
        return model.sig ?: ""
    }

    override fun getLevel(): Int {
        return model.level?.lev ?: 1
    }

    override fun getStaticUrl(): String {
        return EnvironmentConfig.STATIC
    }
}
