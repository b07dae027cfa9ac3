/*
 * Converts between dp and pixels with the display density, adding 0.5 before truncating, so 10dp
 * at density 2.75 gives 28.
 */
package com.quararen.ut

object ViewUtil {

    private val density get() = AppCache.getContext().resources.displayMetrics.density

    fun dp2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    fun px2dp(px: Int): Int = (px / density + 0.5f).toInt()
}
