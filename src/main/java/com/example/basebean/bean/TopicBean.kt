/*
 * A Serializable topic with empty defaults; topID is a compile-time constant, so it can serve in
 * when branches.
 */
package com.example.basebean.bean

import java.io.Serializable

/**
 * A topic: its name and id.
 */
class TopicBean : Serializable {
    var content: String = ""
    var id: String = ""

    companion object {
        /** The id of the "精选" topic. */
        const val topID = "1"
    }
}
