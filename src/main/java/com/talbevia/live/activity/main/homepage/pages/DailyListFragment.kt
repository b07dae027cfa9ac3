/*
 * Configures a BaseHomeSubPage. "rb" is sent with every load and as the fromType of an entered
 * room, rows bind through MkfRoomAdapter, and the layout holds the refreshable list.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MkfRoomAdapter

/**
 * The "日榜" list: the day's top rooms.
 */
class DailyListFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun createAdapter() = MkfRoomAdapter()

    override fun getPageType() = "rb"

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun setViewData(savedInstanceState: Bundle?) {}
}
