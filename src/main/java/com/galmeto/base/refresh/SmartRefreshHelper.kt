package com.galmeto.base.refresh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.widget.CommonEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Pages a list through a pull-to-refresh layout: a refresh asks [loadMoreCallback] for page
 * [firstPage], a pull at the end for the next page, while a page brings [pageSize] rows or more.
 * The empty view shows while the list has no row.
 */
class SmartRefreshHelper<T>(
    private val adapter: BaseQuickAdapter<T, BaseViewHolder>,
    recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: CommonEmptyView?,
    private val pageSize: Int,
    private val firstPage: Int,
    private val enableLoadMore: Boolean,
    private val loadMoreCallback: (page: Int) -> Unit
) {

    private var page = firstPage

    init {
        if (recyclerView.adapter == null) adapter.bindToRecyclerView(recyclerView)
        refreshLayout.setEnableLoadMore(enableLoadMore)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMoreCallback(++page) }
    }

    fun refresh() {
        page = firstPage
        loadMoreCallback(page)
    }

    fun onFetchDataFinish(list: List<T>) {
        if (page == firstPage) adapter.setNewData(list) else adapter.data.addAll(list).also { adapter.notifyDataSetChanged() }
        // l() ends the refresh, g() the load of a page; e() says whether more pages may come.
        refreshLayout.l()
        refreshLayout.g()
        refreshLayout.e(enableLoadMore && list.size < pageSize)
        emptyView?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    fun onFetchDataError() {
        if (page != firstPage) page--
        refreshLayout.l()
        refreshLayout.g()
    }
}
