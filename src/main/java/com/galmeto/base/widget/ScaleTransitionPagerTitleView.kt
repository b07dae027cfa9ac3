/*
 * Adds a size change to the colour switch in SimplePagerTitleView. super runs first, then the
 * scale jumps when the selection changes; it does not follow the swipe's progress.
 */
package com.galmeto.base.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Tab title that is drawn at full size while its page is selected and smaller otherwise, on top of
 * the normal/selected colours.
 */
class ScaleTransitionPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scaleX = 1f
        scaleY = 1f
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scaleX = MIN_SCALE
        scaleY = MIN_SCALE
    }

    companion object {
        /**
         * Unselected titles are drawn at three quarters size, scaled about the view's centre,
         * which is the default pivot.
         */
        private const val MIN_SCALE = 0.75f
    }
}
