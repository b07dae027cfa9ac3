/*
 * A video moment parsed from JSON with empty or zero defaults, exposed to the player through
 * PlayAble. Its id is the authid.
 */
package com.example.basebean.bean

import android.net.Uri
import com.google.gson.annotations.SerializedName

/**
 * A video moment of the video feed: its author, its text and counters, and whether the user
 * follows the author ([is_follow]) and likes it ([is_star]).
 */
open class MomentVideo : PlayAble {
    var authid = ""
    var uid = ""
    var nickname = ""
    var avatar = ""
    var medals: MomentModel.Medal? = null
    var content = ""
    var video_path: String? = null
    var pic_path: List<String>? = null
    var like_num = 0
    var comment_num = "0"
    var share_num = 0
    var gift_num = 0
    /**
     * The JSON key isfollow maps onto is_follow.
     */
    @SerializedName("isfollow")
    var is_follow = false
    var is_star = false

    val id: String get() = authid

    /**
     * Null when there is no video path; Uri.parse does not check the text.
     */
    override fun getPlayUrl(): Uri? = video_path?.let { Uri.parse(it) }

    /** The first picture of the moment. */
    override fun getVideoCover(): Uri? = pic_path?.firstOrNull()?.let { Uri.parse(it) }
}
