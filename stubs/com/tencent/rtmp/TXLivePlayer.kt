// Stand-in for the live player of the LiteAV SDK (com.tencent.rtmp), whose native player can't run here: it plays
// nothing and reports to its listener, on the main looper, that a started play began.
package com.tencent.rtmp

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.rtmp.ui.TXCloudVideoView

class TXLivePlayer(context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ITXLivePlayListener? = null

    // Nothing is drawn or heard, so the view, render mode and mute have nothing to act on.
    fun setRenderMode(mode: Int) {}

    fun setPlayerView(view: TXCloudVideoView?) {}

    fun setMute(mute: Boolean) {}

    fun setPlayListener(listener: ITXLivePlayListener?) {
        this.listener = listener
    }

    /** 0 when the play starts (PLAY_EVT_PLAY_BEGIN follows), -1 for an empty url. */
    fun startPlay(url: String?, type: Int): Int {
        if (url.isNullOrEmpty()) return -1
        handler.post { listener?.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, Bundle()) }
        return 0
    }

    /** Stops the play: an event not yet delivered is dropped. */
    fun stopPlay(clearLastFrame: Boolean): Int {
        handler.removeCallbacksAndMessages(null)
        return 0
    }

    fun pause() {}

    fun resume() {}

    companion object {
        const val PLAY_TYPE_LIVE_FLV = 1
    }
}
