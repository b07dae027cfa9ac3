// Stand-in for the splash ad of the ad SDK wrapper (com.quararen.readerAds): no ad is ever filled,
// so a load reports an error and a show reports the ad as over, on the main thread.
package com.quararen.readerAds.splash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.quararen.readerAds.AdsHelper

class SplashAdHelper(
    context: Context,
    addTo: Lifecycle,
    adId: String,
    private val adsvideolistener: AdsHelper.OnLoadAdSimpleHandler
) {
    private val handler = Handler(Looper.getMainLooper())

    fun loadAd(timeout: Int, container: FrameLayout) {
        handler.post { adsvideolistener.onLoadAdError() }
    }

    fun showAd() {
        handler.post { adsvideolistener.onAdOver() }
    }
}
