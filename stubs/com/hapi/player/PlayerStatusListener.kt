// Stand-in for the video player SDK (com.hapi.player): how a player reports its state and its mode.
package com.hapi.player

interface PlayerStatusListener {
    fun onPlayStateChanged(playState: Int)

    fun onPlayModeChanged(model: Int)

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 2
        const val STATE_PAUSED = 3
        const val STATE_COMPLETED = 9
    }
}
