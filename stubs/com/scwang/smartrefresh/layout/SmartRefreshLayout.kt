// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves; it keeps the
// one-letter names the app calls: e sets no-more-data, g finishes a load-more, l finishes a refresh.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Holds the content (a RecyclerView child). There is no pull gesture or header: autoRefresh calls
 * the refresh listener, and scrolling the RecyclerView to its end calls the load-more listener while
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

    fun e(noMoreData: Boolean): SmartRefreshLayout = apply { this.noMoreData = noMoreData }

    fun g(): SmartRefreshLayout = apply { loading = false }

    fun l(): SmartRefreshLayout = apply { isRefreshing = false }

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
