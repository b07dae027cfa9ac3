/*
 * Three lifecycle callbacks for an effect, plus handleData, which receives the data, the view and
 * a target name.
 */
package com.example.comp_svga_mp4.adapter

import com.example.comp_svga_mp4.MP4AndSvgaPlayViewGroup

/**
 * Hears how the effects of an MP4AndSvgaPlayViewGroup go, and takes the data handed to the view.
 */
interface PlayTarget {

    fun onPlayStart()

    fun onPlayEnd()

    fun onPlayError()

    fun handleData(data: Any, view: MP4AndSvgaPlayViewGroup, targetName: String)
}
