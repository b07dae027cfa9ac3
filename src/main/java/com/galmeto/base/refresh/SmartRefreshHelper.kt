/*
 * Keeps a page counter for a list shown in a SmartRefreshLayout. A pull to refresh, or a call to
 * refresh(), resets the counter; a pull at the end increments it. Each time, loadMoreCallback is
 * asked for that page. The caller answers with onFetchDataFinish or onFetchDataError, which fill
 * the adapter, update the empty view and stop the layout's spinners.
 */
package com.galmeto.base.refresh

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.widget.IEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Pages a list through a pull-to-refresh layout: a refresh asks [loadMoreCallback] for page
 * [firstPage], a pull at the end for the next page, while more pages may come. The empty view
 * shows while the list has no row.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, *>,
    val recycler_view: RecyclerView,
    private val refresh_layout: SmartRefreshLayout,
    private val emptyView: IEmptyView?,
    val eachPageSize: Int,
    private val firstPage: Int,
    needLoadMore: Boolean,
    private val loadMoreCallback: (page: Int) -> Unit
) {

    /**
     * With firstPage 1, successive load-more pulls ask for 2, then 3, because the listener
     * pre-increments.
     */
    private var page = firstPage

    /** A refresh is under way. */
    var isRefreshing = false
        private set

    private var loadingMore = false

    init {
        if (recycler_view.adapter == null) adapter.bindToRecyclerView(recycler_view)
        refresh_layout.setEnableLoadMore(needLoadMore)
        refresh_layout.setOnRefreshListener { refresh() }
        refresh_layout.setOnLoadMoreListener {
            loadingMore = true
            loadMoreCallback(++page)
        }
    }

    fun refresh() {
        isRefreshing = true
        page = firstPage
        loadMoreCallback(page)
    }

    fun isLoadMoreing() = loadingMore

    /**
     * hasMore defaults to a full page: with eachPageSize 20, 20 rows keep paging open and 19 close
     * it.
     */
    fun onFetchDataFinish(list: List<T>, hasMore: Boolean = list.size >= eachPageSize) {
        // The current page decides between replacing and appending, so only an answer while page
        // is firstPage resets the rows.
        if (page == firstPage) adapter.setNewData(list) else adapter.data.addAll(list).also { adapter.notifyDataSetChanged() }
        emptyView?.setErrorType(if (adapter.data.isEmpty()) IEmptyView.NO_DATA else IEmptyView.HIDE)
        onFetchEnd()
        // setNoMoreData tells the layout whether more pages may come.
        refresh_layout.setNoMoreData(!hasMore)
    }

    fun onFetchDataError() {
        // Takes back the load-more increment, so the next pull asks for the failed page again.
        if (loadingMore) page--
        if (adapter.data.isEmpty()) emptyView?.setErrorType(IEmptyView.ERROR)
        onFetchEnd()
    }

    /** finishRefresh ends the layout's refresh, finishLoadMore its load of a page. */
    private fun onFetchEnd() {
        isRefreshing = false
        loadingMore = false
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }
}
