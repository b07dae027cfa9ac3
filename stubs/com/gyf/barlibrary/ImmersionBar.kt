// Stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary), which no registry serves;
// it keeps the one-letter names that the app calls: c dark status text, h full screen,
// e fits system windows, f apply, g release.
package com.gyf.barlibrary

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

class ImmersionBar private constructor(private val activity: Activity) {

    private var darkFont = false
    private var fullScreen = false
    private var fitsWindows = false

    fun c(dark: Boolean): ImmersionBar = apply { darkFont = dark }

    fun h(full: Boolean): ImmersionBar = apply { fullScreen = full }

    fun e(fits: Boolean): ImmersionBar = apply { fitsWindows = fits }

    fun f() {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkFont) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.decorView.systemUiVisibility = flags
        if (fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.findViewById<View>(android.R.id.content)?.fitsSystemWindows = fitsWindows
    }

    fun g() {
        bars.remove(activity)
    }

    companion object {
        private val bars = HashMap<Activity, ImmersionBar>()

        @JvmStatic
        fun with(activity: Activity): ImmersionBar = bars.getOrPut(activity) { ImmersionBar(activity) }
    }
}
