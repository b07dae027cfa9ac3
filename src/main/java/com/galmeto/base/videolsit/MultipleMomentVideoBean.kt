/*
 * Holds one feed entry, either a moment video or an ad. type doubles as the adapter view type, and
 * the play URL and cover come from momentModel, so both are null when it is absent.
 */
package com.galmeto.base.videolsit

import android.net.Uri
import android.view.View

import com.example.basebean.bean.MomentVideo
import com.galmeto.base.bean.MomentPlayAble

class MultipleMomentVideoBean(
    val type: Int,
    val adView: View? = null,
    val momentModel: MomentVideo? = null
) :
    MomentPlayAble {
    override fun getItemType(): Int {
        return type
    }

    companion object {
        /**
         * Registered by VerticalAdAdapter as view types: MOMENTVIDEO maps to the caller's layout,
         * AD to item_video_ad.
         */
        const val MOMENTVIDEO = 0
        const val AD = 1

    }

    override fun getPlayUrl(): Uri? {
        return momentModel?.playUrl
    }

    override fun getVideoCover(): Uri? {
        return momentModel?.videoCover
    }
}
