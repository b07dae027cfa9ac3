/*
 * Writes every line to logcat and, when the config names a folder, appends it to a per-day text
 * file there. All the public calls funnel into write, which picks the tag and the file.
 */
package com.quararen.logger

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {

    private var config: LogConfig? = null

    fun setConfig(config: LogConfig) {
        this.config = config
    }

    fun d(msg: String) = write(Log.DEBUG, msg)

    /**
     * A null message is logged as the text "null".
     */
    fun e(msg: String?) = write(Log.ERROR, msg.toString())

    fun e(t: Throwable) = write(Log.ERROR, Log.getStackTraceString(t))

    fun log(msg: String) = write(Log.INFO, msg)

    /** Logs under [tag] instead of the configured tag. */
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun e(msg: String) = write(Log.ERROR, msg, tag)
    }

    private fun write(priority: Int, msg: String, tag: String? = null) {
        val cfg = config
        // An explicit tag wins, then the configured tag, then "LogUtil".
        Log.println(priority, tag ?: cfg?.tag() ?: "LogUtil", msg)
        // With no config or no folder, lines go to logcat only.
        val dir = cfg?.saveDir() ?: return
        // Formats are made on each call because SimpleDateFormat instances can't be shared between
        // threads; each day's lines go to their own file.
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
        // The lock keeps lines appended from different threads from interleaving in the file.
        synchronized(this) {
            File(dir, "log_$day.txt").appendText("$time $msg\n")
        }
    }
}
