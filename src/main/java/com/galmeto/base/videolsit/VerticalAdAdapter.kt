/*
 * Makes a multi-type list endless by reporting Int.MAX_VALUE items and wrapping each position into
 * data with a modulo.
 */
package com.galmeto.base.videolsit

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.R
import com.galmeto.base.bean.MomentPlayAble

/**
1 改造为循环列表
2 添加广告
 */
abstract class VerticalAdAdapter<T : MomentPlayAble>(res: Int) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList()) {
    init {
        addItemType(MultipleMomentVideoBean.MOMENTVIDEO, res)
        addItemType(MultipleMomentVideoBean.AD, R.layout.item_video_ad)

    }

    override fun getItemCount(): Int {
        // An empty list reports 0 items, so the modulo below never divides by zero.
        if (data.isEmpty()) {
            return 0
        }

        return Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        if (data.isEmpty()) {
            // 0 equals MOMENTVIDEO.
            return 0
        }

        // With 3 items, position 10 maps to index 10 % 3 = 1.
        return super.getItemViewType(position % data.size)
    }

    override fun getItem(position: Int): T? {
        if (data.isEmpty()) {
            return null
        }
        return data.get(position % data.size)
    }
}
