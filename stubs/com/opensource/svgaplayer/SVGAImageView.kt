// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves, under the one-letter names the app
// calls: a sets the loops, h starts the movie shown, c stops it. Nothing is drawn; the loops end on time.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView

class SVGAImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    var callback: SVGACallback? = null

    private var loops = 0

    private val ticker = Handler(Looper.getMainLooper())

    /** How many times a start plays the movie; 0 plays it on and on. */
    fun a(loops: Int) {
        this.loops = loops
    }

    /** Plays the movie of the SVGADrawable shown: each loop lasts frames / fps, then onRepeat, or onFinished after the last. */
    fun h() {
        val movie = (drawable as? SVGADrawable)?.videoItem ?: return
        ticker.removeCallbacksAndMessages(null)
        val length = movie.frames * 1000L / movie.fps
        var played = 0
        ticker.postDelayed(object : Runnable {
            override fun run() {
                // Only onRepeat and onFinished are called here, never onStep, which SVGAPlayer's
                // own view calls on each frame it draws.
                if (++played == loops) {
                    callback?.onFinished()
                } else {
                    callback?.onRepeat()
                    ticker.postDelayed(this, length)
                }
            }
        }, length)
    }

    /** Stops the movie, and takes it off the view when [clear]. */
    fun c(clear: Boolean) {
        ticker.removeCallbacksAndMessages(null)
        if (clear) setImageDrawable(null)
    }
}
