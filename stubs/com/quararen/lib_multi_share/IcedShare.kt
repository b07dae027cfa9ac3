// Stand-in for the QQ/WeChat sign-in and share wrapper (com.quararen.lib_multi_share). No sign-in
// service is reached: a sign-in answers with this device's account on that platform, an open id
// made from the platform and the device's ANDROID_ID. A share reaches no platform and is reported as done.
package com.quararen.lib_multi_share

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

object IcedShare {

    interface LoginListener {
        fun onLoginSuccess(openId: String, nickname: String, avatar: String)
        fun onLoginFailed(msg: String)
    }

    class Platform(private val type: PlatformType, private val listener: LoginListener) {

        internal fun authorize(activity: Activity) {
            Handler(Looper.getMainLooper()).post { doResult(activity, null, 0, Activity.RESULT_OK) }
        }

        /**
         * Reports the sign-in that came back to the activity.
         */
        fun doResult(activity: Activity, data: Intent?, requestCode: Int, resultCode: Int) {
            if (resultCode != Activity.RESULT_OK) {
                listener.onLoginFailed("授权取消")
                return
            }
            val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            val openId = UUID.nameUUIDFromBytes((type.name + androidId).toByteArray()).toString()
            listener.onLoginSuccess(openId, "${type.name.lowercase()}_${openId.take(6)}", "")
        }
    }

    private var platformType: PlatformType? = null
    private var platform: Platform? = null

    fun getPlatformType(): PlatformType? = platformType

    fun getPlatform(): Platform? = platform

    fun login(activity: Activity, type: PlatformType, listener: LoginListener) {
        platformType = type
        platform = Platform(type, listener).also { it.authorize(activity) }
    }

    fun share(activity: Activity, entity: IcedShareEntity, listener: ShareListener) {
        Handler(Looper.getMainLooper()).post { listener.onSuccess() }
    }
}
