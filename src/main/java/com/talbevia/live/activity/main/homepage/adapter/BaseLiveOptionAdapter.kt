/*
 * A shared base for live-room row adapters. Each binding hook ends in bindItem, which stores the
 * row's LiveModel as the item view's tag. The star badge is drawn by one MkfRoomAdapterNew that
 * every subclass and instance shares.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.galmeto.base.widget.SimpleWebpView

/**
 * The rows of a list of live rooms. Each kind of row binds its views through one of the hooks
 * below, calling super first.
 */
abstract class BaseLiveOptionAdapter(layoutResId: Int, data: MutableList<LiveModel>) :
    BaseQuickAdapter<LiveModel, BaseViewHolder>(layoutResId, data) {

    /** Every row shows its room when tapped; the tag carries the room to listeners. */
    open fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        helper.itemView.tag = item
    }

    protected open fun bindItemView(helper: BaseViewHolder, item: LiveModel) = bindItem(helper, item)

    /**
     * This is called on a holder receiver, as helper.bindNewestItem(item). The member of the same
     * name below takes no holder and binds nothing.
     */
    open fun BaseViewHolder.bindNewestItem(item: LiveModel) = bindItem(this, item)

    /** What a newest-anchor row's super call reaches: the row itself is bound by the extension above. */
    fun bindNewestItem(item: LiveModel) {}

    /** The anchor's star badge, as the make-friends rows show it. */
    fun showStarLevel(starLevel: Int, iv: ImageView, webp: SimpleWebpView?) =
        starBadges.setAnchorTypeIcon(starLevel, iv, webp)

    private companion object {
        // This is built on the first showStarLevel call and then reused by every adapter of every
        // subclass.
        val starBadges by lazy { MkfRoomAdapterNew() }
    }
}
