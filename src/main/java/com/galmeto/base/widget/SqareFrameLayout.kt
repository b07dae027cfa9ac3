/*
 * Measures the frame with the width spec passed as the height spec too, so an exact width of 300
 * px also gives a height of 300 px. isSqareView(false) brings back the normal height spec.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that is as high as it is wide while square (the default).
 */
class SqareFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var square = true

    fun isSqareView(square: Boolean) {
        this.square = square
        // requestLayout makes the change take effect at the next measure pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (square) widthMeasureSpec else heightMeasureSpec)
    }
}
