/*
 * Shows the NearbyFragment page as its own screen: the layout declares the fragment, and this
 * activity sets the "附近" title and reports dark-mode support.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.NearbyFragment
import com.galmeto.base.BaseActivity

class NearbyActivity : BaseActivity<MainViewModel>() {
    override fun isSupportDark(): Boolean = true

    override fun requestLayoutId(): Int = R.layout.activity_nearby
    /**
     * The fragment is found by id in the inflated layout; the cast throws if that id holds another
     * fragment type.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("附近")
        (supportFragmentManager.findFragmentById(R.id.nearbyFragment) as NearbyFragment).apply {

        }
    }


    override fun observeLiveData() {

    }
}
