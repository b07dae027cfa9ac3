/*
 * Binds a newest-anchor cell from a LiveModel. It runs BaseLiveOptionAdapter's bindNewestItem
 * first, then fills in the cover, viewer count, name, location and lock icon.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.widget.SquareRoundImageView

class NewestAdapter :
    BaseLiveOptionAdapter(R.layout.item_newest_anchor, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        helper.bindNewestItem(item)
    }

    /**
     * super runs first, so wherever the base class sets the same views, the values below replace
     * its values.
     */
    override fun BaseViewHolder.bindNewestItem(item: LiveModel) {
        super.bindNewestItem(item)
        // The cover here comes from item.cover, whereas MkfRoomAdapterNew draws the host avatar.
        ImageLoader.with(mContext)
            .placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle)
            .load(item.cover)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.1f)
            .resize(150, 150)
            .into(this.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))
        // The typeface is loaded from assets on every bind, and each findViewById below repeats
        // its lookup instead of reusing the view.
        val typeface= Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
        this.itemView.findViewById<TextView>(R.id.tvNumber).typeface=typeface
        this.itemView.findViewById<TextView>(R.id.tvNumber).text =item.watchCount
        this.itemView.requestLayout()
        this.itemView.findViewById<TextView>(R.id.tvAnchorName).text =item.host.username
        this.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text =
            if(TextUtils.isEmpty(item.lbs.address))"来自火星"
            else item.lbs.address
        // The lock icon is set in both states from isSecret, so recycled cells do not keep it.
        if(item.isSecret){
            this.itemView.findViewById<ImageView>(R.id.ivLock).visibility=View.VISIBLE
        }else{
            this.itemView.findViewById<ImageView>(R.id.ivLock).visibility=View.GONE
        }

    }
}
