// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Holds the content (a RecyclerView child). A finger dragging down while the content is at its top (it
 * can't scroll up) calls the refresh listener when lifted, as autoRefresh does; there is no header. Scrolling the RecyclerView to its end calls the load-more listener while
 * load-more is on, more data may come and no load-more is running.
 */
class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableLoadMore = true
    private var noMoreData = false
    private var loading = false

    var isRefreshing = false
        private set

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var pulling = false

    fun setOnRefreshListener(listener: OnRefreshListener?): SmartRefreshLayout = apply { refreshListener = listener }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?): SmartRefreshLayout = apply { loadMoreListener = listener }

    fun setEnableLoadMore(enabled: Boolean): SmartRefreshLayout = apply { enableLoadMore = enabled }

    /** Starts a refresh: the refresh listener is called from the view's queue. */
    fun autoRefresh() {
        post {
            isRefreshing = true
            refreshListener?.onRefresh(this)
        }
    }

    /** Follows a finger: it pulls once it has moved down past the slop with the content at its top. */
    private fun follow(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> pulling = pulling || event.y - downY > touchSlop && getChildAt(0)?.canScrollVertically(-1) == false
        }
        return pulling
    }

    override fun onInterceptTouchEvent(event: MotionEvent) = follow(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any pull past the touch slop refreshes on lift; the library refreshes only when its
        // header was pulled far enough, else springs back.
        if (follow(event) && event.actionMasked == MotionEvent.ACTION_UP && !isRefreshing) {
            pulling = false
            isRefreshing = true
            refreshListener?.onRefresh(this)
        }
        return true
    }

    fun setNoMoreData(noMoreData: Boolean): SmartRefreshLayout = apply { this.noMoreData = noMoreData }

    fun finishLoadMore(): SmartRefreshLayout = apply { loading = false }

    fun finishRefresh(): SmartRefreshLayout = apply { isRefreshing = false }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val listener = loadMoreListener ?: return
                if (dy > 0 && enableLoadMore && !noMoreData && !loading && !recyclerView.canScrollVertically(1)) {
                    loading = true
                    listener.onLoadMore(this@SmartRefreshLayout)
                }
            }
        })
    }
}
