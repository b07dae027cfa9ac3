/*
 * A text view that counts down from three seconds to zero, showing the seconds left and then a
 * skip prompt, driven by one ValueAnimator. The constructors set the starting text and build the
 * animator. start, pause, resume and cancel pass through to the animator and keep the running flag
 * in step with it. release drops the animator so that a later start builds a fresh one. When the
 * animation ends, the finish listener is told unless notifyFinish was cleared first.
 */
package com.talbevia.live.activity.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class CountDownNumberView : AppCompatTextView {
    private var animator: ValueAnimator? = null
    private var listener: OnCountDownFinishListener? = null

    var running = false
    private var countDownSeconds = 3
    private var count = 0
    /**
     * Read when the animation ends; callers clear it before cancel to stop the countdown without
     * the finish callback.
     */
    var notifyFinish = true

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.text = "倒计时\n${this.countDownSeconds}s"
        this.textAlignment = TEXT_ALIGNMENT_CENTER
        this.gravity = Gravity.CENTER
        this.createAnimator()
        this.notifyFinish = true
    }


    /**
     * start count down.
     */
    fun start() {
        // After release the animator is null, so a fresh one, with both of its listeners, is built
        // here before it starts.
        if (this.animator == null) {
            this.createAnimator()
        }
        this.animator?.start()
        this.running = true
    }

    /**
     * pause count down, the next call of resume will change to be continue from pause time.
     */
    fun pause() {
        this.running = false
        this.animator?.pause()
    }

    /**
     * continue to count down from pause time.
     */
    fun resume() {
        this.running = true
        this.animator?.resume()
    }

    /**
     * cancel the count down.
     */
    fun cancel() {
        this.running = false
        this.animator?.cancel()
    }


    fun setListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    fun release() {
        this.animator?.removeAllListeners()
        this.animator?.removeAllUpdateListeners()
        this.animator = null
    }

    private fun createAnimator() {
        // Counts integer values from countDownSeconds down to 0 over countDownSeconds × 1000 ms;
        // with the default of 3 that is the values 3, 2, 1 and 0 across 3000 ms.
        val animator =
            ValueAnimator.ofInt(this.countDownSeconds, 0)
                .setDuration((1000 * this.countDownSeconds).toLong())
        this.animator = animator
        animator.setRepeatCount(0)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Any value above zero shows the seconds left; reaching 0 swaps in the skip prompt.
            this@CountDownNumberView.text =
                "${if (value > 0) "倒计时\n${value}s" else "点击\n跳过"}"
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // ValueAnimator also calls onAnimationEnd after cancel, so this check is what
                // keeps a cancelled countdown from reporting a finish.
                if (notifyFinish) {
                    this@CountDownNumberView.listener?.onCountDownFinish()
                }
                this@CountDownNumberView.running = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

        })
    }

    interface OnCountDownFinishListener {
        fun onCountDownFinish()
    }

}
