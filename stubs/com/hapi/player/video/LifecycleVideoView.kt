// Stand-in for the video view of the video player SDK (com.hapi.player), under the one-letter names the app calls:
// a adds or removes a listener or sets the source, B starts, C pauses, E resumes, t tells if it is paused.
package com.hapi.player.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.hapi.player.PlayerStatusListener

open class LifecycleVideoView(context: Context, attrs: AttributeSet?) : StatePlayerView(context, attrs), IVideoPlayer {

    private val listeners = LinkedHashSet<PlayerStatusListener>()

    override fun report(state: Int) {
        listeners.toList().forEach { it.onPlayStateChanged(state) }
    }

    fun a(listener: PlayerStatusListener, add: Boolean) {
        if (add) listeners.add(listener) else listeners.remove(listener)
    }

    /** Sets the source; the headers and preloading concern fetching, and nothing is fetched here. */
    fun a(uri: Uri, headers: Map<String, String>?, preLoading: Boolean) {
        open(uri)
    }

    open fun B() {
        play()
    }

    fun C() {
        hold()
    }

    fun E() {
        if (t()) play()
    }

    fun t(): Boolean = state == PlayerStatusListener.STATE_PAUSED

    override fun I(): Boolean = state == PlayerStatusListener.STATE_PLAYING

    /** Nothing is loaded: no source has a length, and the position stays at the start. */
    override fun G(): Long = 0L

    override fun H(): Long = 0L
}
