/*
 * Measures the image with its width spec as the height spec as well, so an exact width of 240 px
 * gives a 240 px height. setSquare(false) measures with the real height spec again.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image as high as it is wide while square (the default).
 */
open class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var square = true

    fun setSquare(square: Boolean) {
        this.square = square
        // Asks for a new measure pass so the change shows at once.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (square) widthMeasureSpec else heightMeasureSpec)
    }
}
