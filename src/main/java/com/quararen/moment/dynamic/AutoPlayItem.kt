/*
 * Implemented by a row's view holder; AutoPlayTool finds it by casting each visible child's
 * holder.
 */
package com.quararen.moment.dynamic

import android.view.View

/**
 * A list row with a video that AutoPlayTool plays while it is in view.
 */
interface AutoPlayItem {
    fun getVideoView(): View

    fun startPlay()

    fun stopPlay()
}
