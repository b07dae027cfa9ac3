/*
 * Lists the pictures or the video picked for a new moment, one PublishPicBean per row. A remove
 * tap goes to the item child click listener; the adapter removes nothing itself.
 */
package com.quararen.moment.dynamic.publish

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.PublishPicBean
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import java.io.File

/**
 * The picked pictures or video of a new moment, each with its remove button.
 */
class PublishPicAdapter(layoutResId: Int, data: ArrayList<PublishPicBean>) :
    BaseQuickAdapter<PublishPicBean, BaseViewHolder>(layoutResId, data) {

    /**
     * A picture's path is turned into a file URI for the loader, so /sdcard/a.jpg becomes
     * file:/sdcard/a.jpg.
     */
    override fun convert(helper: BaseViewHolder, item: PublishPicBean) {
        // A video shows the placeholder under its play mark.
        ImageLoader.with(mContext).load(if (item.isVideo) null else File(item.picPath).toURI().toString())
            .error(R.drawable.default_square_middle).into(helper.getView<ImageView>(R.id.ivPic))
        helper.setVisible(R.id.ivPlay, item.isVideo)
        helper.addOnClickListener(R.id.ivClose)
    }
}
