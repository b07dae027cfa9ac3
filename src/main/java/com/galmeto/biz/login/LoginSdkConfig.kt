/*
 * Points the IM SDK at EnvironmentConfig.API_HOST, which is read again on every getServerUrl call.
 */
package com.galmeto.biz.login

import com.galmeto.base.env.EnvironmentConfig
import com.im.libim.SdkConfig

/**
 * IM logs in against the app's API server.
 */
class LoginSdkConfig : SdkConfig() {
    override fun getServerUrl(): String = EnvironmentConfig.API_HOST
}
