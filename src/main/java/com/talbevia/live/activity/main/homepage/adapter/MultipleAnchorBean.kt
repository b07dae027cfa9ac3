/*
 * Wraps one list row: type selects the layout and the binding branch in MkfRoomAdapterNew, and
 * either adView or liveModel holds the content.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.example.basebean.bean.LiveModel

//type==0 主播, 只显示LiveModel  1:广告
class MultipleAnchorBean(val type: Int,val adView: View?=null,val liveModel: LiveModel?=null) : MultiItemEntity {
    companion object{
        const val TYPE_ANCHOR=0
        const val TYPE_AD=1
    }

    override fun getItemType(): Int {
        return type
    }

}
