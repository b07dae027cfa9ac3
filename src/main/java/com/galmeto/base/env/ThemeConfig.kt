package com.galmeto.base.env

/**
 * The festival theme of the home pages; off unless a theme is given.
 */
class ThemeConfig {
    companion object {
        @JvmField
        var isOpenTheme = false
    }
}
