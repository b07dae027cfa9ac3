/*
 * The path defaults to empty; isVideo tells which kind the path holds.
 */
package com.example.basebean.bean

/**
 * A picture or video picked for a new moment: its local path.
 */
class PublishPicBean {
    var picPath: String = ""
    var isVideo: Boolean = false
}
