/*
 * Binds one compact nearby-user card from a NearbyModel with the name, address, distance and
 * avatar, and has no click handling or follow state.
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

class NearbyHeadAdapter : BaseQuickAdapter<NearbyModel, BaseViewHolder>(R.layout.item_nearby_head, mutableListOf()){

    override fun convert(helper: BaseViewHolder, item: NearbyModel) {
        helper.bindNearbyHeadItem(item)

    }


    protected fun BaseViewHolder.bindNearbyHeadItem(item: NearbyModel) {
        this.setText(R.id.tvName, item.host.username)
        // this@bindNearbyHeadItem refers to the same receiver holder as plain this.
        this@bindNearbyHeadItem.setText(
            R.id.tvAddress,
            if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        )
        // A distance of "3.5" becomes "3.5km". An empty or null distance clears the view so a
        // recycled card shows nothing stale.
        if (!TextUtils.isEmpty(item.distance)) {
            this@bindNearbyHeadItem.setText(R.id.tvDistance, "${item.distance}km")
        } else {
            this@bindNearbyHeadItem.setText(R.id.tvDistance, "")
        }
        // The avatar load matches NearbyAdapter: a 150x150 decode, a tenth-size thumbnail, and one
        // default drawable for both placeholder and error.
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
