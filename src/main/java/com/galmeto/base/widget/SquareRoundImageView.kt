/*
 * Measures the rounded image with its width spec standing in for the height spec, so an exact 120
 * px width gives a 120 px height. isSquareView(false) goes back to the real height spec.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import com.quararen.widget.RoundImageView

/**
 * A rounded image as high as it is wide while square (the default).
 */
class SquareRoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RoundImageView(context, attrs) {

    private var square = true

    fun isSquareView(square: Boolean) {
        this.square = square
        // Asks for a new measure pass so the new shape applies right away.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (square) widthMeasureSpec else heightMeasureSpec)
    }
}
