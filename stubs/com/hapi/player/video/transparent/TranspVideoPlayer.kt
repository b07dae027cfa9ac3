// Stand-in for the transparent video player of the video player SDK (com.hapi.player): an effect with nothing to
// play ends as soon as it starts, so a start reports playing and then, on the main looper, completed. D releases;
// a() is the player's engine (here the view itself) and b seeks it.
package com.hapi.player.video.transparent

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.LifecycleVideoView

class TranspVideoPlayer(context: Context, attrs: AttributeSet?) : LifecycleVideoView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())

    override fun B() {
        super.B()
        handler.post { if (I()) moveTo(PlayerStatusListener.STATE_COMPLETED) }
    }

    fun D() {
        handler.removeCallbacksAndMessages(null)
        open(null)
    }

    fun a(): TranspVideoPlayer = this

    /** Nothing is loaded, so there is nothing to seek in. */
    fun b(position: Int) {}
}
