// Stand-in for the ad SDK's feed ads (com.quararen.readerAds): no ad is ever filled.
package com.quararen.readerAds.news_feed

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle

class NewsFeedHelper(context: Context, lifecycle: Lifecycle, adId: String, isShowMedia: Boolean) {

    /** Reports that no ad came: [onAd] gets null. */
    fun loadAdList(sizes: Array<Float>, activity: Activity, onAd: (View?) -> Unit, onClose: (View?) -> Unit) {
        onAd(null)
    }
}
