/*
 * Binds each LiveModel to an item_home_focuson row on the home page. It shows the host name, the
 * address or "火星" when empty, a live or offline badge, and the avatar.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.widget.SquareRoundImageView

class HomeFocusonAdapter : BaseLiveOptionAdapter(R.layout.item_home_focuson, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        // All binding goes through bindItem, so the base class's binding also runs for each row.
        bindItem(helper, item)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        // The base binding runs first, and the setters below override any view it set with the
        // same id.
        super.bindItem(helper, item)
        helper.setText(R.id.tvName, item.host.username)
        //直播地区
        if (item.lbs.address.isEmpty()) {
            // An empty address gets this fallback text, and any other address is shown unchanged.
            helper.setText(R.id.tvAddress, "火星")
        } else {
            helper.setText(R.id.tvAddress, item.lbs.address)
        }
        val ivLiveState = helper.itemView.findViewById<TextView>(R.id.ivLiveState)
        // Only "1" counts as live. These badge drawables differ from the ones FocusonAdapter uses
        // for the same states.
        if (item.online_live == "1") {
            ivLiveState.setBackgroundResource(R.drawable.shape_online_liveing)
            ivLiveState.text = "直播中"
        } else {
            ivLiveState.setBackgroundResource(R.drawable.shape_online_lived)
            ivLiveState.text = "未开播"
        }
        //主播头像
        ImageLoader.with(mContext).load(item.host.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(helper.itemView.findViewById<SquareRoundImageView>(R.id.rivAvatar))
    }
}
