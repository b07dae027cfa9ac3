/*
 * Shows the MeFragment page, which the layout declares, as a standalone screen. It hides the base
 * toolbar and reports dark-mode support.
 */
package com.talbevia.live.activity.main.homepage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainViewModel
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.MeFragment

class MeActivity : BaseActivity<MainViewModel>() {

    override fun isSupportDark(): Boolean = true
    override fun requestLayoutId(): Int = R.layout.activity_mine
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setViewData(savedInstanceState: Bundle?) {
        // Hides the toolbar that BaseActivity provides, so this screen has no title bar above the
        // fragment.
        toolbar.visibility = View.GONE
        (supportFragmentManager.findFragmentById(R.id.meFragment) as MeFragment).apply {

        }
    }


    override fun observeLiveData() {

    }
}
