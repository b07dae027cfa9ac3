// Stand-in for the ad SDK's full-screen video (draw) ads (com.quararen.readerAds): no ad is ever filled, so a
// load hands no ad view to onAd.
package com.quararen.readerAds.draw

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle

class DrawVideoAdHelper(
    context: Context,
    lifecycle: Lifecycle,
    adId: String,
    flag: Boolean,
    options: Any?,
    onAd: (View) -> Unit
) {
    fun loadAd() {}

    fun onDestroy() {}
}
