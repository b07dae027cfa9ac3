// Stand-in for Bugly's crash report (com.tencent.bugly, native and reporting to its cloud): no report leaves the
// device; it keeps the app id and the user that reports would name.
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {

    var appId: String? = null
        private set

    var userId: String? = null
        private set

    fun initCrashReport(context: Context, appId: String, debug: Boolean) {
        this.appId = appId
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }
}
