/*
 * Applies bold to whatever typeface the view has after its attributes are read. Where that
 * typeface has no bold face, Android draws a synthetic bold.
 */
package com.galmeto.base.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text for figures, in the bold weight of the default typeface.
 */
class DinBlackTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setTypeface(typeface, Typeface.BOLD)
    }
}
