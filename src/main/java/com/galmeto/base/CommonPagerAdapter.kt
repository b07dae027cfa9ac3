/*
 * Serves the given fragment instances as pages. fm must be non-null or construction throws. Only
 * the current page reaches resumed, which BaseLazyLoadFragment relies on.
 */
package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A pager over a fixed list of pages; only the page shown is resumed.
 */
class CommonPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
