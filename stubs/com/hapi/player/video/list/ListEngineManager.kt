// Stand-in for the list engine of the video player SDK (com.hapi.player): one engine plays for a whole list, so
// the player that starts takes it from the one that played, which pauses.
package com.hapi.player.video.list

import android.content.Context
import com.hapi.player.engine.EngineType

object ListEngineManager {

    var engineType: EngineType? = null
        private set

    private var current: LifeCircleListVideoPlayer? = null

    /** The three switches tune the native engine, which isn't here; they are taken and not used. */
    fun init(context: Context, engineType: EngineType, flag1: Boolean, flag2: Boolean, flag3: Boolean) {
        this.engineType = engineType
    }

    fun getCurrentPlayer(): LifeCircleListVideoPlayer? = current

    internal fun take(player: LifeCircleListVideoPlayer) {
        if (current !== player) current?.pause()
        current = player
    }

    /** Empties the current player: the list it played in is gone. */
    fun reset() {
        current?.releaseVideo()
        current = null
    }

    fun release() {
        reset()
        engineType = null
    }
}
