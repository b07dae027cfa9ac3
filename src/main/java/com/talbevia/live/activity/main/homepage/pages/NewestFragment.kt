/*
 * Configures a BaseHomeSubPage with NewestAdapter rows and the "xr" page type. That type is used
 * for each fetch and as the fromType of a room opened from this page.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NewestAdapter

/**
 * The "最新" page: anchors who started lately.
 */
class NewestFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    override fun createAdapter() = NewestAdapter()

    override fun getPageType() = "xr"

    override fun requestLayoutId() = R.layout.layout_refresh_recyclerview

    override fun setViewData(savedInstanceState: Bundle?) {}
}
