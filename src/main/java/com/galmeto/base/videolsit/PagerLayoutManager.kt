/*
 * Makes a LinearLayoutManager page with a PagerSnapHelper, and moves one shared player view from
 * row to row. select picks the snapped row in two cases: as a forced pick after a layout that
 * follows a data change, and whenever scrolling stops. setViewGroup must run before the first
 * layout that has rows, because the player view is lateinit. Vertical scrolls ask the listener
 * first, and the listener can block them.
 */
package com.galmeto.base.videolsit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.R

/**
 * Lays rows out as full pages that snap. The page that comes to rest gets the player's view in its
 * flVideoContent and is reported to onReloadPage (the first page ever as -1000), after the page it
 * replaced went to onDestroyPage. Once the data changes, the page at rest is reported again.
 */
class PagerLayoutManager(context: Context?, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    interface IreloadInterface {
        /** A scroll by [dy] from page [position]; 0 stops it. */
        fun onScroll(dy: Int, position: Int): Int

        fun onDestroyPage(isNext: Boolean, position: Int, view: View?)

        fun onReloadPage(position: Int, isBottom: Boolean, view: View?)
    }

    private val snapHelper = PagerSnapHelper()
    private lateinit var viewGroup: ViewGroup
    private var listener: IreloadInterface? = null
    /**
     * Stays -1 until the first page is picked. select uses it to send -1000 and to skip
     * onDestroyPage that first time.
     */
    private var current = -1
    private var currentView: View? = null
    /**
     * Starts true so that the first layout with children picks a page.
     */
    private var changed = true

    fun setViewGroup(viewGroup: ViewGroup, listener: IreloadInterface) {
        this.viewGroup = viewGroup
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
    }

    override fun onItemsChanged(recyclerView: RecyclerView) {
        super.onItemsChanged(recyclerView)
        changed = true
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (changed && childCount > 0) {
            changed = false
            select(true)
        }
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            select(false)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // A result of exactly 0 blocks the scroll. Any other value, or having no listener, lets
        // the full dy through.
        if (listener?.onScroll(dy, current) == 0) {
            return 0
        }
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    private fun select(reload: Boolean) {
        val view = snapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        // A recycled row can show the same position in a new view, so a change of view alone still
        // moves the player.
        if (position == current && view === currentView && !reload) {
            return
        }
        // Example: with current 3, snapping to 4 gives onDestroyPage(true, 3, old view), and
        // moving back to 2 gives false. A forced pick of the same page sends no destroy.
        if (current >= 0 && position != current) {
            listener?.onDestroyPage(position > current, current, currentView)
        }
        (viewGroup.parent as? ViewGroup)?.removeView(viewGroup)
        view.findViewById<FrameLayout>(R.id.flVideoContent)?.addView(viewGroup)
        // isBottom is true on the adapter's last row.
        listener?.onReloadPage(if (current < 0) -1000 else position, position == itemCount - 1, view)
        current = position
        currentView = view
    }
}
