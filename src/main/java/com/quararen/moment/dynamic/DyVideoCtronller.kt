/*
 * A list video controller that lays the moment's cover image over the player. bindMoment loads the
 * cover, and each play-state change shows the cover while the player is idle and hides it in every
 * other state.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.widget.ImageView
import com.example.basebean.bean.MomentModel
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.list.ListVideoController
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

/**
 * The controller over a feed row's video player: the moment's cover shows until the video starts.
 */
class DyVideoCtronller(context: Context) : ListVideoController(context) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        // Added after the superclass constructor has run, so it is drawn above any children the
        // superclass added.
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The cover is the moment's first picture. */
    fun bindMoment(moment: MomentModel) {
        // With no pictures, firstOrNull gives null, and the loader leaves the placeholder showing
        // because no error image is set.
        ImageLoader.with(context).load(moment.pic_path?.firstOrNull())
            .placeholder(R.drawable.moments_loading_img_picture_ver).into(cover)
    }

    override fun onPlayStateChanged(playState: Int) {
        cover.visibility = if (playState == PlayerStatusListener.STATE_IDLE) VISIBLE else GONE
    }

    override fun onPlayModeChanged(model: Int) {}
}
