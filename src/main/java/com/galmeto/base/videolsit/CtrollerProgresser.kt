/*
 * Mirrors videoPlayer onto a ProgressBar by polling every 16 ms on a background coroutine while
 * I() returns true. checkProgress may be called repeatedly, but only one loop runs at a time.
 */
package com.galmeto.base.videolsit

import android.widget.ProgressBar

import com.hapi.player.video.IVideoPlayer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CtrollerProgresser(var loading: ProgressBar, var videoPlayer: IVideoPlayer? = null) {
    private var isDocheckProgress = false

    fun checkProgress() {
        if (isDocheckProgress) {
            return
        }
        // Returns early while a polling loop is already running; the flag is set before the loop
        // starts and cleared when it ends.
        isDocheckProgress = true
        GlobalScope.launch(Dispatchers.Default) {
            // The scale is G() divided by 16: G() = 32000 gives max 2000, and H() = 8000 then
            // yields progress 8000/32000 × 2000 = 500.
            loading.max = (videoPlayer!!.G() / 16).toInt()
            var maxpostion = videoPlayer!!.G()
            var progress = 0
            while (videoPlayer != null && videoPlayer!!.I()) {
                var position = videoPlayer!!.H()
                isDocheckProgress = true
                // Skips division by zero, and keeps the previous progress while H() is 0.
                if (maxpostion != 0L && position != 0L) {
                    progress = (position.toDouble() / maxpostion * loading.max).toInt()
                }
                loading.progress = progress
                delay(16)
            }
            // Cleared on exit so that the next checkProgress can start a new loop.
            isDocheckProgress = false

        }
    }
}
