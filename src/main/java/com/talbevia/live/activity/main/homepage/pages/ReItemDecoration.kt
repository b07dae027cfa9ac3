/*
 * Pads every side of every item by the same gap. Neighbouring tiles end up two gaps apart, and
 * outer tiles sit one gap from the list edge.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quararen.ut.ViewUtil

/**
 * An even gap around each tile of the home lists.
 */
class ReItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Converted from 3 dp to pixels once, when the decoration is created.
     */
    private val gap = ViewUtil.dp2px(3f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(gap, gap, gap, gap)
    }
}
