// Stand-in for the video player SDK (com.hapi.player), whose native engine can't run here: what its players share.
// Nothing is loaded or drawn; a player keeps its source and state, reports each change of state, and follows the
// lifecycle it observes (paused with it, going on when it resumes, emptied when it ends).
package com.hapi.player.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hapi.player.PlayerStatusListener

abstract class StatePlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    LifecycleEventObserver {

    private var uri: Uri? = null

    protected var state = PlayerStatusListener.STATE_IDLE
        private set

    private var pausedByLifecycle = false

    protected abstract fun report(state: Int)

    protected fun moveTo(newState: Int) {
        if (state == newState) return
        state = newState
        report(newState)
    }

    protected fun open(uri: Uri?) {
        this.uri = uri
        moveTo(PlayerStatusListener.STATE_IDLE)
    }

    /** Plays the source from any state; without a source nothing happens. */
    protected fun play() {
        if (uri != null) moveTo(PlayerStatusListener.STATE_PLAYING)
    }

    protected fun hold() {
        if (state == PlayerStatusListener.STATE_PLAYING) moveTo(PlayerStatusListener.STATE_PAUSED)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                pausedByLifecycle = state == PlayerStatusListener.STATE_PLAYING
                hold()
            }
            Lifecycle.Event.ON_RESUME -> if (pausedByLifecycle) {
                pausedByLifecycle = false
                play()
            }
            Lifecycle.Event.ON_DESTROY -> open(null)
            else -> {}
        }
    }
}
