/*
 * A View drawn as a pager indicator. The navigator supplies the title bounds through
 * onPositionDataProvide and the scroll state through the page callbacks. Each update stores
 * position and offset and redraws, and onDraw turns them into the bar's centre.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.quararen.moment.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * Tab indicator: a short rounded bar under the selected title, sliding to the next title as the
 * pager is dragged.
 */
class QiliaoIndicator(context: Context) : View(context), IPagerIndicator {

    /**
     * Converts the dp sizes below into pixels.
     */
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private val bar = RectF()
    private var positions: List<PositionData> = emptyList()
    private var position = 0
    private var offset = 0f

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        offset = 0f
        invalidate()
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val current = positions.getOrNull(position) ?: return
        // On the last title there is no next one, so the bar stays under the current title.
        val next = positions.getOrNull(position + 1) ?: current
        val from = (current.mLeft + current.mRight) / 2f
        // Example: title centres at 100 and 300 with offset 0.25 give a centre of 100 + 200 × 0.25
        // = 150.
        val center = from + ((next.mLeft + next.mRight) / 2f - from) * offset
        val bottom = height - 4 * density
        // The bar is 16 dp wide and 3 dp tall, and its bottom sits 4 dp above the view's bottom
        // edge.
        bar.set(center - 8 * density, bottom - 3 * density, center + 8 * density, bottom)
        canvas.drawRoundRect(bar, 1.5f * density, 1.5f * density, paint)
    }
}
