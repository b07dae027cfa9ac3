/*
 * Binds each SearchModel to a row of item_search: its name, uid, follow state and avatar.
 */
package com.galmeto.module.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.SearchModel
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * The users a search found; the avatar and the follow button go to the child click listener.
 */
class SearchAdapter : BaseQuickAdapter<SearchModel, BaseViewHolder>(R.layout.item_search, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: SearchModel) {
        // Registering both views sends their taps to the adapter's child click listener; this runs
        // on every bind.
        helper.addOnClickListener(R.id.searchCover)
        helper.addOnClickListener(R.id.tvFollow)
        helper.setText(R.id.tvSearchName, item.nickname)
        helper.setText(R.id.tvSearchId, "ID：${item.uid}")
        // isFollow picks both the label and the background, so the two always agree.
        helper.setText(R.id.tvFollow, if (item.isFollow()) "已关注" else "关注")
        helper.setBackgroundRes(R.id.tvFollow, if (item.isFollow()) R.drawable.shape_nearby_personalletter else R.drawable.shape_nearby_follow)
        // A missing or failing avatar shows the small default circle.
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .load(item.avatar)
            .into(helper.getView(R.id.searchCover))
    }
}
