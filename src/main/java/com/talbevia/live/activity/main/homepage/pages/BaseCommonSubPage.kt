/*
 * Base for home tab pages: caches views found by id until the view is destroyed, and subclasses
 * supply fetchData and a tabType string.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.view.View
import com.galmeto.base.BaseLazyLoadFragment

abstract class BaseCommonSubPage<T: HomeSubPageViewModel> : BaseLazyLoadFragment<T>() {

    private val viewCache =  mutableMapOf<Int, View>()

    open fun getViewById(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            // If there is no root view or no match, this returns null and caches nothing, so the
            // lookup is retried next time.
            view?.findViewById(viewId) ?: return null
        }
    }

    abstract fun fetchData()

    open  fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    abstract var tabType: String
}
