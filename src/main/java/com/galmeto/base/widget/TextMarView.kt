/*
 * ViewFlipper of single-line TextViews built by startWithList, which replaces all items and flips
 * only when there are at least two. Each TextView reports its own index to the click listener.
 * initColor reads the theme's primary text colour and applies it to both current and later items.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * A one-line marquee that scrolls its items up, one every 3 s; each item shows its toString().
 */
class TextMarView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView)
    }

    private var listener: OnItemClickListener? = null

    private var textColor = Color.DKGRAY

    init {
        // Each item stays for 3 s. Both slides take 500 ms: the new item rises from one own height
        // below, and the old one leaves by one height upward.
        flipInterval = 3000
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** The items take the theme's primary text colour. */
    fun initColor() {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        textColor = a.getColor(0, textColor)
        a.recycle()
        // The cast holds because startWithList adds only TextViews.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(textColor)
        }
    }

    fun startWithList(list: List<T>) {
        // Stopping first means that a list of zero or one item does not keep flipping from an
        // earlier list.
        stopFlipping()
        removeAllViews()
        list.forEachIndexed { position, item ->
            val textView = TextView(context)
            textView.text = item.toString()
            textView.setTextColor(textColor)
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER_VERTICAL
            // position is captured per item, so a tap on the third line reports 2.
            textView.setOnClickListener { listener?.onItemClick(position, textView) }
            addView(textView)
        }
        if (list.size > 1) {
            startFlipping()
        }
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 500 }
}
