/*
 * Smooth scroller that snaps the target to the start edge on both axes; get() hands out one shared
 * scroller, built lazily on first use with the app context.
 */
package com.galmeto.base.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import com.quararen.ut.AppCache

/**
 * Scrolls smoothly until the target row lies at the start of the list.
 */
class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference() = SNAP_TO_START

    override fun getHorizontalSnapPreference() = SNAP_TO_START

    companion object {
        private val instance by lazy { TopSmoothScroller(AppCache.getContext()) }

        @JvmStatic
        fun get() = instance
    }
}
