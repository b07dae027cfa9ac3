/*
 * Installs one shared handler as the default for uncaught exceptions. It logs each crash and
 * passes it on to the handler installed before it; if there was none, the crash is only logged.
 */
package com.galmeto.base.utils

import android.app.Application
import com.quararen.logger.LogUtil

/**
 * Writes an uncaught exception to the log, then hands it on to the handler that was there before.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var previous: Thread.UncaughtExceptionHandler? = null

    fun init(application: Application) {
        // Skips a repeated init. Without this check, the handler would store itself as previous
        // and pass each crash back to itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        LogUtil.e("crash in ${t.name}: ${e.stackTraceToString()}")
        previous?.uncaughtException(t, e)
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
