/*
 * Sign-in text view with a midnight timer that keeps itself going. refresh posts a runnable for
 * the coming midnight; the runnable reports signOver and posts itself again, until stopTimer ends
 * the chain. Nothing is posted until refresh is first called.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Calendar

/**
 * The daily sign-in entry: a tap opens the sign-in page; at midnight, when the day's sign-in is
 * over, it tells the callback and waits for the next day.
 */
class SignView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var callback: CallBackSign? = null

    private val dayOver = Runnable {
        callback?.signOver()
        refresh()
    }

    init {
        text = "签到"
        setOnClickListener { callback?.openSignWeb() }
    }

    fun setOnCallback(callback: CallBackSign) {
        this.callback = callback
    }

    /** Sets the timer again to the coming midnight. */
    fun refresh() {
        // Cancels any pending post, so repeated calls keep a single timer.
        removeCallbacks(dayOver)
        val midnight = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Uses local time: at 23:30 the delay is about 30 minutes, and just after midnight it is
        // almost 24 hours.
        postDelayed(dayOver, midnight.timeInMillis - System.currentTimeMillis())
    }

    fun stopTimer() {
        removeCallbacks(dayOver)
    }

    interface CallBackSign {
        fun openSignWeb()
        fun signOver()
    }
}
