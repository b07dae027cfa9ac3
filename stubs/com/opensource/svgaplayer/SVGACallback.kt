// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: what a playing SVGA movie reports.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()

    fun onFinished()

    fun onRepeat()

    fun onStep(frame: Int, percentage: Double)
}
