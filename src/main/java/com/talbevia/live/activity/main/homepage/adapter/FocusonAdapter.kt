/*
 * Binds each followed LiveModel to an item_focuson row. It shows the host name and address, a live
 * or offline badge, the watch count in a bundled font, and an avatar loaded at a reduced size.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.widget.SquareRoundImageView
import android.widget.TextView

class FocusonAdapter : BaseLiveOptionAdapter(R.layout.item_focuson, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // All binding goes through bindItem, so the base class's own binding runs for every row.
        bindItem(helper, item)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        // The shared binding from BaseLiveOptionAdapter runs first, so the views set below
        // override anything it set on the same ids.
        super.bindItem(helper, item)
        helper.setText(R.id.tvName, item.host.username)
        helper.setText(R.id.tvAddress, item.lbs.address)
        val ivLiveState = helper.itemView.findViewById<TextView>(R.id.ivLiveState)
        // Only the exact string "1" counts as live. Any other value, including an empty one, shows
        // the offline badge.
        if (item.online_live == "1") {
            ivLiveState.setBackgroundResource(R.drawable.shape_online_livein)
            ivLiveState.text = "直播中"
        } else {
            ivLiveState.setBackgroundResource(R.drawable.shape_online_livedin)
            ivLiveState.text = "未开播"
        }
        //在线人数
        val tvOnlineNumber = helper.getView<TextView>(R.id.tvOnlineNumber)
        // The font is read from assets on every bind. This throws if the asset is missing, or if
        // mContext is null because the adapter is not attached.
        tvOnlineNumber.typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        // The count is shown as it arrives, with no formatting.
        tvOnlineNumber.text = item.watchCount
        //主播头像
        ImageLoader.with(mContext).load(item.host.avatar).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).thumbnail(0.1f).resize(150, 150).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))
    }
}
