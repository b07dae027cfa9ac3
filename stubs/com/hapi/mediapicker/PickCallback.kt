// Stand-in for the media picker SDK (com.hapi.mediapicker): how a pick reports its result.
package com.hapi.mediapicker

interface PickCallback {
    fun onPickResult(result: MutableList<String>)

    fun onPickError(error: String)

    fun onPickCancel()
}
