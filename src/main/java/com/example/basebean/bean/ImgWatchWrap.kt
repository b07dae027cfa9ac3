/*
 * Both fields have defaults: an empty thumbnail path and no button.
 */
package com.example.basebean.bean

import java.io.Serializable

/**
 * A picture as the picture viewer takes it.
 */
class ImgWatchWrap : Serializable {
    var thumbnail: String = ""
    var needShowButton: Boolean = false
}
