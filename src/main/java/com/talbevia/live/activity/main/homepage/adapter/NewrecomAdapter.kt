/*
 * Binds each LiveModel's host username and avatar into an item_newrecom row. The adapter starts
 * with an empty list and is filled through its data-setting calls.
 */
package com.talbevia.live.activity.main.homepage.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.galmeto.base.widget.SquareRoundImageView
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The row of newly recommended anchors: avatar and name.
 */
class NewrecomAdapter : BaseQuickAdapter<LiveModel, BaseViewHolder>(R.layout.item_newrecom, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.setText(R.id.tvName, item.host.username)
        // The same small circle drawable is shown while the avatar loads and again if loading
        // fails.
        ImageLoader.with(mContext).load(item.host.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView<SquareRoundImageView>(R.id.rivAvatar))
    }
}
