// Stand-in for the video cache of the video player SDK (com.hapi.player), under the one-letter names the app
// calls: a() is the cache and a(context, url, n) preloads a video.
package com.hapi.player.cache

import android.content.Context

class HttpProxyCacheManager private constructor() {

    /** Nothing is played here, so nothing is fetched ahead. */
    fun a(context: Context?, url: String?, n: Int) {}

    companion object {
        private val instance = HttpProxyCacheManager()

        @JvmStatic
        fun a(): HttpProxyCacheManager = instance
    }
}
