// Stand-in for TXLiveBase of the LiteAV SDK (com.tencent.rtmp): the stand-in player needs no licence, so the
// licence is taken and not checked.
package com.tencent.rtmp

import android.content.Context

class TXLiveBase private constructor() {

    fun setLicence(context: Context, url: String?, key: String?) {}

    companion object {
        private val instance = TXLiveBase()

        fun getInstance(): TXLiveBase = instance
    }
}
