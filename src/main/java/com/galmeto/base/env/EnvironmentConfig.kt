package com.galmeto.base.env

import android.content.Context
import com.example.basebean.bean.GoldenAutumnBean
import com.example.basebean.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor

object EnvironmentConfig {

    /** The API server's base URL: the one setting that points the app at its server. */
    @JvmField
    var API_HOST = System.getProperty("api.host", "http://127.0.0.1:8080/")

    /** The hosts follow the API server. */
    val HOST_WEB_URL: String get() = API_HOST + "h5/"

    val STATIC: String get() = API_HOST + "static/"

    const val SPLASH_AD = "splash_1"

    const val AD_APPID = "ads_1400101"

    const val CHAT_LIVING_MMESSAGE_AD = "feed_1"

    const val LIVIING_BANNER_AD = "banner_1"

    const val MINE_AD = "banner_2"

    const val MOMENT_MESSAGE_AD = "feed_2"

    const val VIDEO_DRAW_AD = "draw_1"

    const val SEARCH_MMESSAGE_AD = "feed_3"

    const val SEARCH_BANNER_AD = "banner_2"

    /** Set when a random room is entered for the golden-autumn event. */
    @JvmField
    var isOpenGoldAutumn = false

    /** The golden-autumn card of the user's config. */
    @JvmField
    var sGoldenAutumnBean: GoldenAutumnBean? = null

    /** How long the splash ad may take to load, in ms. */
    const val adsSplashTimeOut = 3000

    /**
     * Nothing to read at start: every host derives from API_HOST.
     */
    fun init(context: Context) {
    }

    fun onLogin(model: LoginModel) {
        UserInfoManager.setLoginModel(model)
        UserStatusMonitor.notifyLogin(model)
    }

    /**
     * Ends the session; type tells why (1: another login replaces it).
     */
    fun onLogout(type: Int) {
        UserInfoManager.setLoginModel(null)
        UserStatusMonitor.notifyLoginOut()
    }
}
