// Stand-in for the ad SDK's banner ads (com.quararen.readerAds): no ad is ever filled.
package com.quararen.readerAds.banner

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle

class BannerAdHelper(context: Context, refreshMs: Int, lifecycle: Lifecycle, adId: String) {

    private var onRefresh: (() -> Unit)? = null

    fun setOnRefreshListener(listener: () -> Unit) {
        onRefresh = listener
    }

    /** Leaves [container] empty: there is no ad to show. */
    fun loadBanner(widthDp: Int, ratio: Double, container: ViewGroup, activity: Activity) {
        container.removeAllViews()
    }
}
