/*
 * Binds one nearby-user row from a NearbyModel: the name, a follow button whose label and
 * background follow is_follow, then location, state, distance and avatar. Three child ids are
 * registered so the base adapter reports taps on them through its child-click callback.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.text.TextUtils

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.NearbyModel
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.widget.RoundImageView

class NearbyAdapter :
    BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper.bindNearbyItem(item)
    }

    protected fun BaseViewHolder.bindNearbyItem(item: NearbyModel) {
        // Registering these ids lets the child-click listener tell the message button, the whole
        // item and the follow button apart by view id.
        this.addOnClickListener(R.id.tv_nearby_message)
        this.addOnClickListener(R.id.item_nearby)
        this.addOnClickListener(R.id.tv_nearby_follow)
        this.setText(R.id.tv_nearby_nickname, item.host.username)
        // Only is_follow == 1 counts as followed, and any other value gets the unfollowed style
        // and label.
        if (item.is_follow == 1) {
            this.setBackgroundRes(R.id.tv_nearby_follow, R.drawable.shape_nearby_personalletter)
            this.setText(R.id.tv_nearby_follow, "已关注")
        } else {
            this.setBackgroundRes(R.id.tv_nearby_follow, R.drawable.shape_nearby_follow)
            this.setText(R.id.tv_nearby_follow, "关注")
        }
        this.setText(
            R.id.tv_nearby_location,
            if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        )
        this.setText(R.id.tv_nearby_state, item.state)
        // An empty distance clears the text so a recycled row drops the previous user's value.
        // Otherwise a distance of "1.2" is shown after a fixed label with a km suffix.
        if (!TextUtils.isEmpty(item.distance)) {
            this.setText(R.id.tv_nearby_distance, "距离：${item.distance}km")
        } else {
            this.setText(R.id.tv_nearby_distance, "")
        }
        ImageLoader.with(this.itemView.context)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150, 150)
            .load(item.host.avatar)
            .into(this.itemView.findViewById<RoundImageView>(R.id.rivAvatar))
    }
}
