// Stand-in for the beauty camera SDK (com.quararen.beautify): how the app sets it up.
package com.quararen.beautify

class BeautyConfig {

    /** The licence file, the preview size and the capture size ("widthxheight", e.g. "640x480"). */
    var license = ""
    var preview = ""
    var capture = ""

    fun setLicensePath(path: String) {
        license = path
    }

    fun setPreviewSize(size: String) {
        preview = size
    }

    fun setCaptureSize(size: String) {
        capture = size
    }
}
