// Stand-in for the player listener of the LiteAV SDK (com.tencent.rtmp).
package com.tencent.rtmp

import android.os.Bundle

interface ITXLivePlayListener {
    fun onPlayEvent(event: Int, param: Bundle?)

    fun onNetStatus(status: Bundle?)
}
