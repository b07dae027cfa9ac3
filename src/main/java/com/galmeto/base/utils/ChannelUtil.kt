/*
 * Reads the build's channel tag from the app's own manifest meta-data and compares it with fixed
 * names. Each check looks the package up again, so nothing is cached.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.quararen.ut.AppCache

object ChannelUtil {

    /**
     * The build's channel from the manifest's CHANNEL meta-data, or "official".
     */
    fun getChannel(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("CHANNEL") ?: "official"
        } catch (e: PackageManager.NameNotFoundException) {
            "official"
        }
    }

    /**
     * Whether this build is the one sent to an app store's review.
     */
    fun isAuditChannel(): Boolean = getChannel(AppCache.getContext()) == "audit"

    /**
     * True only for exactly "baidu". A missing tag reads as "official", so it gives false.
     */
    fun isBaiduChannel(): Boolean = getChannel(AppCache.getContext()) == "baidu"
}
