// Stand-in for the com.ibanner carousel, which no registry serves: pages made by a HolderCreator, a row of dots
// for the page shown, turned to the next page every few seconds while on screen.
package com.ibanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private var items: List<*> = emptyList<Any>()
    private var creator: HolderCreator<Any?>? = null

    private val adapter = object : PagerAdapter() {
        override fun getCount() = if (creator == null) 0 else items.size

        override fun isViewFromObject(view: View, page: Any) = view === page

        override fun getItemPosition(page: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = creator!!.createHolder()
            val view = holder.createView(context)
            holder.bind(position, items[position])
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
            container.removeView(page as View)
        }
    }

    private val turn = object : Runnable {
        override fun run() {
            if (adapter.count > 1) pager.currentItem = (pager.currentItem + 1) % adapter.count
            postDelayed(this, TURN_MS)
        }
    }

    init {
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showDot(position)
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val margin = (8 * resources.displayMetrics.density).toInt()
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .apply { bottomMargin = margin })
    }

    @Suppress("UNCHECKED_CAST")
    fun setHolderCreator(creator: HolderCreator<*>) {
        this.creator = creator as HolderCreator<Any?>
        adapter.notifyDataSetChanged()
    }

    /** Shows the items, one page each (the list is copied). */
    fun update(list: List<*>) {
        items = list.toList()
        adapter.notifyDataSetChanged()
        dots.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(items.size) {
            dots.addView(View(context).apply {
                background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.WHITE) }
                layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
            })
        }
        showDot(pager.currentItem)
    }

    fun getIndicatorLayoutParams(): LayoutParams = dots.layoutParams as LayoutParams

    fun setIndicatorLayoutParams(params: LayoutParams) {
        dots.layoutParams = params
    }

    private fun showDot(position: Int) {
        for (i in 0 until dots.childCount) dots.getChildAt(i).alpha = if (i == position) 1f else 0.4f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        postDelayed(turn, TURN_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val TURN_MS = 3000L
    }
}
