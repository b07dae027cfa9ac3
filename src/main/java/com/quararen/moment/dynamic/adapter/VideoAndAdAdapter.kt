/*
 * Binds rows of a list that mixes videos and ads. A MomentVideoAd carrying an adView is shown in
 * the row's ad container with the video controls torn down, while every other item hides and
 * empties that container before the parent's video binding runs. Because rows are recycled, each
 * path clears what the other may have left behind.
 */
package com.quararen.moment.dynamic.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomentVideoAd
import com.example.basebean.bean.PlayAble
import com.hapi.player.video.LifecycleVideoView
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentVideoAdapter
import com.galmeto.base.videolsit.SmallVideoCtroller

open class VideoAndAdAdapter(videoPlayer: LifecycleVideoView)
    : MomentVideoAdapter(videoPlayer) {
    override fun convert(holder: BaseViewHolder, item: MomentVideo) {
        convertVideo(holder, item)
    }

    override fun convertVideo(helper: BaseViewHolder, item: MomentVideo) {
        // An ad whose adView is null falls through to the ordinary video binding below.
        if (item is MomentVideoAd) {
            if (item.adView != null) {
                val itemView = helper.itemView as ViewGroup
                val smallVideoCtroller = itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
                smallVideoCtroller.detach()
                smallVideoCtroller.removeAllViews()
                smallVideoCtroller.visibility = View.GONE
                // An Android view can have only one parent, and addView throws if it still has
                // one, so the ad view is first detached from any row it was shown in before.
                if (item.adView?.parent != null) {
                    val parent = item.adView!!.parent as ViewGroup
                    parent.removeView(item.adView)
                }
                val videoContent =
                    itemView.findViewById<FrameLayout>(R.id.flVideoContent)
                videoContent.removeAllViews()
                // The ad goes in the ad container, which the binding of any other row empties.
                //广告视图
                val adContent =
                    itemView.findViewById<FrameLayout>(R.id.flAdContent)
                adContent.removeAllViews()
                adContent.visibility = View.VISIBLE
                adContent.addView(item.adView)//视图
                return//不执行父类的视频绑定
            }
        }
        val adContent = (helper.itemView as ViewGroup).findViewById<FrameLayout>(R.id.flAdContent)
        adContent.visibility = View.GONE
        adContent.removeAllViews()
        super.convertVideo(helper, item)
    }


}
