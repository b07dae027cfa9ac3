/*
 * setup builds one GridLayout of 36 dp emoji cells, seven per row, in the table's insertion order.
 * It also sets a one-page adapter that adds and removes that same view.
 */
package com.galmeto.emoji

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The emoji panel: a page for each kind (one, the emoji EmotionHelper knows). A tap on an emoji
 * puts its code, shown as its image, into the text at the cursor.
 */
class EmotionKindViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    fun setup(fm: FragmentManager, editText: EditText) {
        val size = (36 * resources.displayMetrics.density).toInt()
        val page = GridLayout(context).apply { columnCount = 7 }
        EmotionHelper.emotions.forEach { (code, res) ->
            page.addView(ImageView(context).apply {
                setImageResource(res)
                contentDescription = code
                setOnClickListener {
                    // With no cursor, selectionStart is -1, so the code is inserted at position 0.
                    // Each tap parses a fresh builder holding only the code, so the inserted text
                    // carries its own image span.
                    editText.text.insert(maxOf(editText.selectionStart, 0), EmotionHelper.parseEmotion(context, SpannableStringBuilder(code)))
                }
            }, size, size)
        }
        adapter = object : PagerAdapter() {
            override fun getCount() = 1

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            // The page is built once in setup and then reused, so instantiateItem returns the view
            // itself, which isViewFromObject matches by identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any = page.also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }
}
