// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a parsed SVGA movie, by its pace and length.
package com.opensource.svgaplayer

class SVGAVideoEntity(val fps: Int, val frames: Int)
