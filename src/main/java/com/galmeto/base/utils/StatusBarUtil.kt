/*
 * Reads the platform's status bar height resource, and lets an activity draw behind a see-through
 * status bar.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {

    /** The height of the system status bar, 0 where there is none. */
    fun getStatusBarHeight(activity: Activity?): Int {
        val res = activity?.resources ?: return 0
        // getIdentifier returns 0 when the platform has no such dimension, which is why only
        // positive ids are read.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Lays the screen out under a transparent status bar. */
    fun transparentStatusBar(activity: Activity) {
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady. Nothing is padded here, so the top of the layout sits under the
        // bar unless it is padded, for example by getStatusBarHeight.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
