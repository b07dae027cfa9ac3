// Stand-in for OnLoadMoreListener of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: SmartRefreshLayout)
}
