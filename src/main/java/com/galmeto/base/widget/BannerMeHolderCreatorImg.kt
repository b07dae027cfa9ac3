/*
 * Supplies banner pages. Each holder makes a cropped ImageView and binds a banner item to it
 * through onBind, which subclasses override to add behaviour.
 */
package com.galmeto.base.widget

import android.content.Context
import android.widget.ImageView
import com.example.basebean.bean.BannerModel
import com.ibanner.Holder
import com.ibanner.HolderCreator
import com.quararen.imageloader.ImageLoader
import com.talbevia.live.R

/**
 * Banner pages that show the banner's picture.
 */
open class BannerMeHolderCreatorImg : HolderCreator<BannerModel> {

    override fun createHolder(): Holder<BannerModel> = object : Holder<BannerModel> {
        // Set in createView, so bind must come after it, or the lateinit access throws.
        private lateinit var image: ImageView

        override fun createView(context: Context) = ImageView(context).also {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            image = it
        }

        // Each holder binds to its own view, because createHolder builds a new holder on every
        // call.
        override fun bind(position: Int, item: BannerModel) = onBind(image, item)
    }

    protected open fun onBind(image: ImageView, item: BannerModel) {
        ImageLoader.with(image.context).load(item.img).placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle).into(image)
    }
}
