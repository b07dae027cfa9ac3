/*
 * Forwards upload lines to LogUtil at info level, tagged with an [upload] prefix, once an
 * Application has been set.
 */
package com.quararen.lib_log

import android.app.Application
import com.quararen.logger.LogUtil

/**
 * Collects the lines that are meant for the log upload; they are written through LogUtil.
 */
object LogManager {

    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun log(msg: String) {
        // Until init has run, every message is dropped.
        if (application != null) {
            LogUtil.log("[upload] $msg")
        }
    }
}
