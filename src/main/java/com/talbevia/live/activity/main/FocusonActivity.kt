/*
 * Shows the FocusonFragment page as its own screen: the layout declares the fragment, and this
 * activity gives it the "喜欢" title and dark-mode support.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.FocusonFragment
import com.galmeto.base.BaseActivity

class FocusonActivity : BaseActivity<MainViewModel>() {
    override fun isSupportDark(): Boolean = true

    override fun requestLayoutId(): Int = R.layout.activity_focuson
    /**
     * The fragment is looked up by id from the inflated layout; the cast throws if that id holds
     * any other fragment type.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("喜欢")
        (supportFragmentManager.findFragmentById(R.id.focusonFragment) as FocusonFragment).apply {

        }
    }


    override fun observeLiveData() {

    }
}
