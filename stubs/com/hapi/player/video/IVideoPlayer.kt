// Stand-in for the video player SDK (com.hapi.player), under the one-letter names the app calls: G is the
// length, H the position (both in ms), I tells if it plays.
package com.hapi.player.video

interface IVideoPlayer {
    fun G(): Long

    fun H(): Long

    fun I(): Boolean
}
