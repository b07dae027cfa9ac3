/*
 * Shows the NewestFragment page as its own screen: the layout declares the fragment, and this
 * activity sets the "新秀" title and reports dark-mode support.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.galmeto.base.BaseActivity

class NewLiveActivity : BaseActivity<MainViewModel>() {
    override fun isSupportDark(): Boolean = true

    override fun requestLayoutId(): Int = R.layout.activity_newlive
    /**
     * The fragment is found by id in the inflated layout; the cast throws if that id holds another
     * fragment type.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("新秀")
        (supportFragmentManager.findFragmentById(R.id.newestFragment) as NewestFragment).apply {

        }
    }


    override fun observeLiveData() {

    }
}
