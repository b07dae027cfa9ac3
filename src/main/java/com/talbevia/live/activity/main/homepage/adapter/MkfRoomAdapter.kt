/*
 * Binds a LiveModel into an item_mkf_room card on top of the base adapter's own binding. The
 * square flag chooses the cover mode: a 150x150 square cover, or a non-square cover with the
 * square flags of both the root frame and the cover switched off. Each card then shows its badges
 * (star level, lock, PK, activity), host name, location, online count, a red-packet animation and,
 * when the item has a coverFrame URL, an animated frame over the cover. Call setSquare before
 * items are bound so every card uses the same mode.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareRoundImageView

/**
 * square starts as false, so covers stay non-square unless setSquare(true) is called.
 */
class MkfRoomAdapter :BaseLiveOptionAdapter(R.layout.item_mkf_room, ArrayList<LiveModel>()) {
    private var square = false
    override fun convert(helper: BaseViewHolder, item: LiveModel) {
        bindItem(helper, item)
    }

    public fun setSquare(square: Boolean) {
        this.square = square
    }

    public fun isSquare(): Boolean {
        return square
    }

    /**
     * The base class binds first, and everything below overrides the views it shares with that
     * binding.
     */
    override fun bindItem(helper: BaseViewHolder, item: LiveModel) {
        super.bindItem(helper, item)
        val rootLayout = helper.itemView
        val sqRootView = helper.itemView.findViewById<SqareFrameLayout>(R.id.sqRootView)

        val ivCover = helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
        val flBottom = helper.itemView.findViewById<FrameLayout>(R.id.flBottom)
        val ivAnchorType = rootLayout.findViewById<ImageView>(R.id.ivAnchorType)

        // Square covers load a 10% thumbnail first and are resized to 150x150. The non-square
        // branch keeps the full image size.
        if (square) {
            // 方形封面加载
            ImageLoader.with(mContext)
                .load(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .resize(150,150)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(ivCover)
        } else {
            // 非方形封面加载
            sqRootView.isSqareView(false)
            ivCover.isSquareView(false)
            ImageLoader.with(mContext)
                .load(item.host.avatar)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .thumbnail(0.1f)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(ivCover)
        }

        var info_layoutParams =
            flBottom.layoutParams as FrameLayout.LayoutParams
        var active_layoutParams =
            ivAnchorType.layoutParams as FrameLayout.LayoutParams

        flBottom.layoutParams = info_layoutParams
        ivAnchorType.layoutParams = active_layoutParams
        ivCover.setVisibility(View.VISIBLE)

        var webpHuoJian = helper.itemView.findViewById<SimpleWebpView>(R.id.webpHuoJian)
        // The item's star level is passed along with the anchor-type icon and the rocket webp
        // view.
        showStarLevel(item.starLevel, ivAnchorType, webpHuoJian)

        val ivLock = rootLayout.findViewById<ImageView>(R.id.ivLock)
        val ivPk = rootLayout.findViewById<ImageView>(R.id.ivPk)
        val ivActiveType  = rootLayout.findViewById<ImageView>(R.id.ivActiveType)
        // A lock icon marks secret rooms.
        ivLock.visibility = if (item.isSecret) View.VISIBLE else View.GONE
        val name = rootLayout.findViewById<TextView>(R.id.tvAnchorName)
        val tvLocation = rootLayout.findViewById<TextView>(R.id.tvAnchorLocation)
        val tvOnlineNumber = rootLayout.findViewById<TextView>(R.id.tvOnlineNumber)
        val animationView = rootLayout.findViewById<LottieAnimationView>(R.id.animationRedView)

        name.text = item.host.username
        tvLocation.text = if (TextUtils.isEmpty(item.lbs.address)) "来自火星" else item.lbs.address
        ivPk.visibility = if (item.is_on_pk == 1) View.VISIBLE else View.GONE

        // The activity icon here follows room_type == 1, not the is_activity field used by the
        // hot-room cards.
        ivActiveType.visibility =  if (item.room_type == 1) View.VISIBLE else View.GONE


        // The font is loaded from assets on every bind. mContext!! throws if the adapter has no
        // context.
        val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
        tvOnlineNumber.typeface = typeface
        tvOnlineNumber.text = item.watchCount

        // The looping red-packet animation shows only when the anchor has at least one red packet.
        if (item.red_package_num > 0) {
            setRedPacketAnimation(animationView,true)
        } else {
            setRedPacketAnimation(animationView,false)
        }

        var mCoverFrameView: SimpleWebpView = helper.getView(R.id.webpFrame)
        // A null or empty coverFrame hides the frame view. Otherwise the frame is stretched with
        // FIT_XY to fill the card, loaded from the URL and auto-played.
        if (TextUtils.isEmpty(item.coverFrame)) {
            mCoverFrameView.visibility = View.GONE
        } else {
            mCoverFrameView.visibility = View.VISIBLE
            val hierarchy = mCoverFrameView.hierarchy
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            mCoverFrameView.loadNet(item.coverFrame)
            mCoverFrameView.setAutoPlay(true)

        }
    }

    // 设置红包动画播放
    private fun setRedPacketAnimation(view: LottieAnimationView, isShow: Boolean) {
        if (isShow) {
            view.setVisibility(View.VISIBLE)
            view.setImageAssetsFolder("images");
            view.setAnimation("redpaper.json");
            view.loop(true);
            view.playAnimation()
        } else {
            view.setVisibility(View.GONE)
            view.cancelAnimation()
        }
    }

}
