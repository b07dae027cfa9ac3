// Stand-in for the list video player of the video player SDK (com.hapi.player): it plays nothing; it keeps its
// source and state, tells them to its controller, and is the list engine's current player from its start on.
package com.hapi.player.video.list

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.StatePlayerView

class LifeCircleListVideoPlayer(context: Context, attrs: AttributeSet?) : StatePlayerView(context, attrs) {

    private var controller: ListVideoController? = null

    override fun report(state: Int) {
        controller?.onPlayStateChanged(state)
    }

    /** Shows [controller] over the player in place of the last one; it is told the state now and at each change. */
    fun setController(controller: ListVideoController) {
        this.controller?.let {
            removeView(it)
            it.player = null
        }
        this.controller = controller
        controller.player = this
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.onPlayStateChanged(state)
    }

    fun setUp(uri: Uri) {
        open(uri)
    }

    fun start() {
        ListEngineManager.take(this)
        play()
    }

    fun pause() {
        hold()
    }

    /** Nothing is loaded, so there is nothing to seek in. */
    fun setProgress(progress: Float) {}

    fun isIdle(): Boolean = state == PlayerStatusListener.STATE_IDLE

    fun isOnPlaying(): Boolean = state == PlayerStatusListener.STATE_PLAYING

    fun releaseVideo() {
        open(null)
    }

    /** Nothing is shown, so the player never goes full screen. */
    fun isFullScreen(): Boolean = false

    fun exitFullScreen() {}
}
