// Stand-in for OnRefreshListener of SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: SmartRefreshLayout)
}
