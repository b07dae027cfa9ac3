/*
 * Serializable; both strings default to empty rather than null.
 */
package com.example.basebean.bean

import java.io.Serializable

/**
 * A video as the video viewer takes it: its cover and its path.
 */
class ComPlayAble : Serializable {
    var cover: String = ""
    var path: String = ""
}
