/*
 * Click throttling, device info and error text helpers. checkFastDoubleClick keeps one timestamp
 * for the whole app, while clickNoRepeat keeps one per listener.
 */
package com.galmeto.base.utils

import android.os.Build
import android.os.SystemClock
import android.view.View

object Utility {

    private const val FAST_CLICK_MS = 500L

    /**
     * Shared by every caller, so a tap on one button blocks a tap on any other within 500 ms. 0
     * means no click yet.
     */
    private var lastClickTime = 0L

    /**
     * True when the click may go ahead: the previous one was at least 500 ms ago.
     */
    fun checkFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < FAST_CLICK_MS) {
            return false
        }
        lastClickTime = now
        return true
    }

    /**
     * The message for the user: the server's own message, or a plain one when there is none.
     */
    fun getPhoneBrand(): String = Build.BRAND

    fun getBuildVersion(): String = Build.VERSION.RELEASE

    /**
     * Null or empty gives the fixed network-error text, and anything else comes back unchanged, so
     * the result is never null.
     */
    fun getErrMsg(msg: String?): String? = if (msg.isNullOrEmpty()) "网络异常，请稍后重试" else msg

}

/**
 * Runs [action] on a tap, unless the view was tapped less than [interval] ms before.
 */
fun View.clickNoRepeat(interval: Long = 500, action: (View) -> Unit) {
    // Belongs to this listener alone, so each view throttles on its own. A dropped tap leaves it
    // unchanged: taps at 1000, 1300 and 1500 ms with interval 500 run the first and the last.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            action(it)
        }
    }
}
