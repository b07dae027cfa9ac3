/*
 * Adds a tap action on top of the picture loading in BannerMeHolderCreatorImg.
 */
package com.galmeto.base.widget

import android.widget.ImageView
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.WebTransportModel
import web.WebActivity

/**
 * Banner pages that also open the banner's page when tapped and its onclick is "1".
 */
class BannerMeHolderCreator : BannerMeHolderCreatorImg() {

    override fun onBind(image: ImageView, item: BannerModel) {
        super.onBind(image, item)
        image.setOnClickListener {
            // onclick is checked at tap time, and a null href or title is passed as empty text.
            // Each bind replaces the listener, so a reused page opens its newest item.
            if (item.onclick == "1") WebActivity.start(image.context, WebTransportModel().apply { url = item.href.orEmpty(); title = item.title.orEmpty() })
        }
    }
}
