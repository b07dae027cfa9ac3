/*
 * Quick-adapter base for video rows. It starts with an empty list and load-more on, and getItem
 * maps any position onto the data.
 */
package com.galmeto.base.videolsit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PlayAble

/**
 * A vertical list of videos, one layout a row. Load-more is on, so the list counts its own rows
 * until loadMoreEnd; past the data, positions wrap around it.
 */
abstract class VerticalAdapter<T : PlayAble>(res: Int) : BaseQuickAdapter<T, BaseViewHolder>(res, ArrayList()) {
    init {
        setEnableLoadMore(true)
    }

    override fun getItem(position: Int): T? {
        if (data.isEmpty()) {
            return null
        }
        // Wraps around: with 5 items, position 7 gives item 2. The empty check above returns null
        // before a modulo by zero.
        return data.get(position % data.size)
    }
}
