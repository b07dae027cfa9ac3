/*
 * The two item types map to two layouts, and convert tells a title row from an item by whether its
 * data is a DressUpBean. Taps on the image card go to the child click listener, and taps on the
 * wear button go to the lambda from setOnAvatarClick.
 */
package com.galmeto.moudule.user.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.DressUpBean
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.achievement.MyDressUpItem
import com.quararen.imageloader.ImageLoader

/**
 * The dress-up grid: a title row for each kind (its data the title), then a cell for each item
 * with its picture, name and wear button; the picked cell is marked.
 */
class MyDressUpAdapter(data: MutableList<MyDressUpItem>?) :
    BaseMultiItemQuickAdapter<MyDressUpItem, BaseViewHolder>(data) {

    private var onAvatarClick: ((DressUpBean, View) -> Unit)? = null

    init {
        addItemType(MyDressUpItem.TYPE_EFFECT, R.layout.item_dress_up_title)
        addItemType(MyDressUpItem.TYPE_AVATAR, R.layout.item_dress_up)
    }

    /**
     * Hears a tap on an item's wear button, with the button.
     */
    fun setOnAvatarClick(listener: (DressUpBean, View) -> Unit) {
        onAvatarClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: MyDressUpItem) {
        val bean = item.data as? DressUpBean
        if (bean == null) {
            // Any data that isn't a DressUpBean is taken as the title string, so a title row must
            // carry a String.
            helper.setText(R.id.tvDressTitle, item.data as String)
            return
        }
        ImageLoader.with(mContext).load(bean.img).placeholder(R.drawable.default_square_middle)
            .error(R.drawable.default_square_middle).into(helper.getView(R.id.ivDressImg))
        helper.setText(R.id.tvDressName, bean.name)
            .setBackgroundRes(R.id.cvItemDressImg, if (bean.isSelected) R.color.dress_selected else R.color.dress_normal)
            .addOnClickListener(R.id.cvItemDressImg)
        // Only onuse == 1 counts as worn and picks the first label and colour; every other value
        // picks the second.
        val worn = bean.onuse == 1
        helper.getView<TextView>(R.id.tvDressWear).apply {
            text = if (worn) "取下" else "佩戴"
            setTextColor(Color.parseColor(if (worn) "#CE9A55" else "#191919"))
            // The click listener is set on every bind and reads onAvatarClick at tap time, so a
            // listener set after binding still receives taps.
            setOnClickListener { onAvatarClick?.invoke(bean, it) }
        }
    }
}
