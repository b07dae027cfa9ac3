/*
 * The subclass marks the format, so a when over the sealed class needs no else branch.
 */
package com.example.comp_svga_mp4

/**
 * An effect for MP4AndSvgaPlayViewGroup: the URL of an SVGA movie or of a transparent MP4.
 */
sealed class AnimationResource(val animation: String) {

    class SvgaReource(animation: String) : AnimationResource(animation)

    class Mp4Reource(animation: String) : AnimationResource(animation)
}
