/*
 * Configures a BaseHomeSubPage with FocusonAdapter rows and the "gz" page type. Each fetch passes
 * that type to loadLiveList, and each room entry sends it as fromType.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.FocusonAdapter

/**
 * The anchors the user follows, live ones first.
 */
class FocusonFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun createAdapter() = FocusonAdapter()

    override fun getPageType() = "gz"

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun setViewData(savedInstanceState: Bundle?) {}
}
