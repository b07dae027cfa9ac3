/*
 * Reports dark mode from AppCompat's app-wide default night mode. Only MODE_NIGHT_YES counts, so a
 * follow-system or unset mode reads as false.
 */
package com.galmeto.base.utils

import androidx.appcompat.app.AppCompatDelegate

/**
 * Whether the app shows its dark theme.
 */
object DarkModeManager {
    fun isDarkMode(): Boolean = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
}
