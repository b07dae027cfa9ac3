// Stand-in for the ad SDK wrapper (com.quararen.readerAds): no ad network is reached; init only
// records that the SDK was started.
package com.quararen.readerAds

import android.content.Context

object AdsManager {

    var appId: String? = null
        private set

    fun init(context: Context, appName: String, appId: String, debug: Boolean, useTextureView: Boolean, allowDownload: Boolean) {
        this.appId = appId
    }
}
