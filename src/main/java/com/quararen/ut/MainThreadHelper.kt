/*
 * Runs code on the main thread after a delay, from any thread, through one Handler on the main
 * looper; removeCallbacks cancels a pending run only when given the same Runnable instance.
 */
package com.quararen.ut

import android.os.Handler
import android.os.Looper

object MainThreadHelper {

    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
