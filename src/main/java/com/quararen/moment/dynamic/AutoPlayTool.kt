/*
 * Keeps the list of rows currently playing between scroll events. onScrollIdle recomputes that
 * list from the visible rows, while onScrolling can only shrink it, so playback starts only when
 * scrolling stops.
 */
package com.quararen.moment.dynamic

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays a list's videos as they come into view. When scrolling stops, the [count] rows whose video
 * views show the largest share of themselves, at least [visiblePercent] %, play and the others
 * stop; while scrolling, a playing row stops once its share drops below [visiblePercent].
 */
class AutoPlayTool(private val visiblePercent: Int, private val count: Int) {

    private var playing = listOf<AutoPlayItem>()

    fun onScrollIdle(recyclerView: RecyclerView) {
        val items = (0 until recyclerView.childCount).mapNotNull {
            recyclerView.getChildViewHolder(recyclerView.getChildAt(it)) as? AutoPlayItem
        }
        // With visiblePercent 50 and count 1, rows at 80 %, 60 % and 30 % leave A and B after the
        // filter; A sorts first and is the only one kept.
        playing = items.map { it to percentShown(it) }.filter { it.second >= visiblePercent }
            .sortedByDescending { it.second }.take(count).map { it.first }
        // Rows outside the new set are stopped, and startPlay is called again on every chosen row,
        // including ones already playing.
        items.filter { it !in playing }.forEach { it.stopPlay() }
        playing.forEach { it.startPlay() }
    }

    fun onScrolling() {
        // A row that scrolls back into view stays stopped until the next idle event.
        val (shown, gone) = playing.partition { percentShown(it) >= visiblePercent }
        gone.forEach { it.stopPlay() }
        playing = shown
    }

    /** The share of the item's video view on screen, in percent; 0 when it isn't shown. */
    private fun percentShown(item: AutoPlayItem): Int {
        val view = item.getVideoView()
        val rect = Rect()
        if (!view.isShown || view.height == 0 || !view.getLocalVisibleRect(rect)) return 0
        // Integer percent: 150 px shown of a 400 px view gives 37.
        return rect.height() * 100 / view.height
    }
}
