package com.galmeto.base.utils

import android.app.Activity

object StatusBarUtil {

    /** The height of the system status bar, 0 where there is none. */
    fun getStatusBarHeight(activity: Activity?): Int {
        val res = activity?.resources ?: return 0
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
