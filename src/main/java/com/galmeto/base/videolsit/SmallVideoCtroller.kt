/*
 * Overlay for one video row: a cover picture, plus a centred play icon that shows only while the
 * player reports a pause. It hears the player through PlayerStatusListener, and attach and detach
 * both reset the icon to hidden as the player comes and goes.
 */
package com.galmeto.base.videolsit

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.basebean.bean.PlayAble
import com.galmeto.base.R
import com.hapi.player.PlayerStatusListener
import com.hapi.player.video.IVideoPlayer
import com.quararen.imageloader.ImageLoader

/**
 * A video row's cover, under the player's view, and the sign that the video is paused while the
 * player plays in this row.
 */
class SmallVideoCtroller(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), PlayerStatusListener {

    /**
     * Added first, so the pause icon added after it draws on top.
     */
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private val paused = ImageView(context).apply {
        setImageResource(R.drawable.icon_video_play)
        visibility = View.GONE
    }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(paused, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun convet(item: PlayAble) {
        // The placeholder and the error image are the same drawable. toString turns any cover type
        // into a string, and a null cover stays null.
        ImageLoader.with(context).load(item.videoCover?.toString())
            .placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle).into(cover)
    }

    fun attach(player: IVideoPlayer?) {
        paused.visibility = View.GONE
    }

    fun detach() {
        paused.visibility = View.GONE
    }

    override fun onPlayStateChanged(playState: Int) {
        // Any state other than STATE_PAUSED hides the icon.
        paused.visibility = if (playState == PlayerStatusListener.STATE_PAUSED) View.VISIBLE else View.GONE
    }

    override fun onPlayModeChanged(model: Int) {
    }
}
