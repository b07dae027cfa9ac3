/*
 * init only writes a single debug line through LogUtil, naming the app's package.
 */
package com.quararen.lib_log

import android.app.Application
import com.quararen.logger.LogUtil

/**
 * The log channel for login events; it starts with the other SDKs.
 */
object LogLoginManager {

    fun init(application: Application) {
        LogUtil.d("login log ready for ${application.packageName}")
    }
}
