// Stand-in for the log of the video player SDK (com.hapi.player).
package com.hapi.player.utils

import android.util.Log

object LogUtil {
    fun log(msg: String) {
        Log.d("player", msg)
    }
}
