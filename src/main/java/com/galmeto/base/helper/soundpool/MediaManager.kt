/*
 * init builds a SoundPool of up to four simultaneous streams, on its first call only; soundPool is
 * null until then, and only this object can set it.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.SoundPool

/**
 * Plays the app's short sounds; init makes the pool they play in, once.
 */
object MediaManager {

    var soundPool: SoundPool? = null
        private set

    fun init(context: Context) {
        if (soundPool == null) soundPool = SoundPool.Builder().setMaxStreams(4).build()
    }
}
