// Stand-in for the constants of the LiteAV SDK (com.tencent.rtmp) that the app uses, with the SDK's values.
package com.tencent.rtmp

object TXLiveConstants {
    const val RENDER_MODE_FULL_FILL_SCREEN = 0
    const val PLAY_EVT_PLAY_BEGIN = 2004
    const val PLAY_EVT_PLAY_END = 2006
    const val PLAY_EVT_PLAY_LOADING = 2007
    const val PLAY_WARNING_RECONNECT = 2103
    const val PLAY_ERR_NET_DISCONNECT = -2301
}
