/*
 * A centred vertical icon-and-text view driven by setErrorType. emptyTips keeps the no-data text,
 * so the failure message can later be swapped back for it.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * An icon over a tip: the empty icon and tip when there is nothing to show, a failure tip when
 * loading failed, gone otherwise.
 */
class CommonEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IEmptyView {

    private val icon = ImageView(context)

    private val tips = TextView(context)

    /**
     * Shown for NO_DATA, and for any type value that IEmptyView does not name.
     */
    private var emptyTips: CharSequence = "暂无数据"

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(tips)
        tips.text = emptyTips
    }

    /**
     * Until this is called, NO_DATA shows no picture.
     */
    fun setEmptyIcon(@DrawableRes resId: Int) {
        icon.setImageResource(resId)
    }

    fun setEmptyTips(text: CharSequence) {
        emptyTips = text
        // Also changes the text on screen right away, even while the failure message is shown.
        tips.text = text
    }

    override fun setErrorType(type: Int) {
        visibility = if (type == IEmptyView.HIDE) GONE else VISIBLE
        icon.visibility = if (type == IEmptyView.NO_DATA) VISIBLE else GONE
        // ERROR shows the view with no icon and the failure text. A later NO_DATA brings back the
        // icon and emptyTips, and HIDE hides the whole view.
        tips.text = if (type == IEmptyView.ERROR) "加载失败，下拉重试" else emptyTips
    }
}
