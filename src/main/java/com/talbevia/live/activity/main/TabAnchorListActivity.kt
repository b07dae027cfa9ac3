/*
 * Opens one anchor list chosen by the title passed through ARouter. The title is injected, shown
 * as the screen title, then matched to add LTfRoomFragment or DailyListFragment into flTabRoot.
 * Any other title leaves the container empty.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.DailyListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.SimpleBaseActivity

/**
 * 首页入口Activity收起口
 */
class TabAnchorListActivity : SimpleBaseActivity() {
    /**
     * Filled from the route extras by ARouter injection. It stays empty if the caller passed none,
     * and then matches neither page.
     */
    @JvmField
    @Autowired
    var tabTitle: String = ""


    override fun requestLayoutId(): Int {
        return R.layout.activity_tab_anchorlist
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // This must run before tabTitle is read below, or the field still holds its empty default.
        ARouter.getInstance().inject(this)
        setTitle(tabTitle)
        val tran = getSupportFM().beginTransaction()
        if (tran != null) {
            var fragment: BaseLazyLoadFragment<HomeSubPageViewModel>? = null
            // The match is exact, so a title with extra spaces or different wording adds no page.
            if (tabTitle == "颜值才艺") {
                fragment = LTfRoomFragment()
            } else if (tabTitle == "日榜") {
                fragment = DailyListFragment()
            }
            // A recreated screen gets its page back from the saved state, so it adds none.
            if (fragment != null && savedInstanceState == null) {
                tran.add(R.id.flTabRoot, fragment).show(fragment)
                // This does not throw if the activity state was already saved, but the added page
                // may then be missing after a restore.
                tran.commitAllowingStateLoss()
            }
        }
    }


}
