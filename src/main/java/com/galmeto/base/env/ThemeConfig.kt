/*
 * Supplies the drawable ids of the bottom tab icons; two process-wide theme switches sit in the
 * companion.
 */
package com.galmeto.base.env

import com.galmeto.base.R

/**
 * The festival theme of the home pages; off unless a theme is given. The bottom tabs' icons.
 */
class ThemeConfig {

    fun getLiveIcon(): Int = R.drawable.botmenu_btn_live_s

    fun getLiveIconUnselect(): Int = R.drawable.botmenu_btn_live_n

    /** The live tab while its page refreshes, in front or not. */
    fun getLiveRefreshIcon(): Int = R.drawable.botmenu_btn_refresh_s

    fun getLiveUnRefreshIcon(): Int = R.drawable.botmenu_btn_refresh_n

    fun getMeIcon(): Int = R.drawable.botmenu_btn_me_s

    /**
     * JvmField statics, shared by every ThemeConfig and read from Java as ThemeConfig.isOpenTheme
     * and ThemeConfig.isTabTheme.
     */
    companion object {
        @JvmField
        var isOpenTheme = false

        /** The tab icons follow the theme: the live tab turns into its refresh icon while refreshing. */
        @JvmField
        var isTabTheme = false
    }
}
