/*
 * Gives the screen width in pixels from the application's display metrics; AppCache must be set
 * first.
 */
package com.quararen.ut

object ScreenUtil {

    fun getScreenWidth(): Int = AppCache.getContext().resources.displayMetrics.widthPixels
}
