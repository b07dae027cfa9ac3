/*
 * Reads the app's installed version code through the PackageManager.
 */
package com.quararen.ut

import android.content.Context

object AppUtil {

    /**
     * The installed version code, or 0 when the package can't be read.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int {
        return try {
            // The int versionCode field is deprecated, hence the suppression.
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }
}
