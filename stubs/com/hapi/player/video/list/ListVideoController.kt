// Stand-in for the list video player SDK (com.hapi.player): the controller a list player shows over itself and
// tells each change of its state (the STATE_ values of PlayerStatusListener).
package com.hapi.player.video.list

import android.content.Context
import android.widget.FrameLayout
import com.hapi.player.PlayerStatusListener

abstract class ListVideoController(context: Context) : FrameLayout(context), PlayerStatusListener {

    /** The player this controller is set on. */
    var player: LifeCircleListVideoPlayer? = null
        internal set
}
