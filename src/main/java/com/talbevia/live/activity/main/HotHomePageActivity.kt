/*
 * Shows the HotHomePageFragment page as a standalone screen: the layout declares the fragment, and
 * this activity adds the "精选" title and reports dark-mode support to the base class.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.galmeto.base.BaseActivity

class HotHomePageActivity : BaseActivity<MainViewModel>() {
    override fun isSupportDark(): Boolean = true

    override fun requestLayoutId(): Int = R.layout.activity_hot
    /**
     * The fragment comes from the inflated layout by id; the cast throws if that id holds another
     * fragment type.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("精选")
        (supportFragmentManager.findFragmentById(R.id.hotHomePageFragment) as HotHomePageFragment).apply {

        }
    }


    override fun observeLiveData() {

    }
}
