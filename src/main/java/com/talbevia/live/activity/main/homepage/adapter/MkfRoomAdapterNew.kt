/*
 * Binds a mixed list of live-room rows and ad rows. The init block maps each item type to its own
 * layout, and convert sends every holder to bindAnchorItem, which branches on the bean's type.
 * Anchor rows take cover, name, location, flags, viewer count, a red-packet animation and an
 * optional animated frame from the bean's LiveModel, with setAnchorTypeIcon choosing the level
 * badge. Ad rows move the bean's prebuilt View into the row's container. Because holders are
 * recycled, most optional views are shown or hidden explicitly on every bind.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleObserver

import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareRoundImageView

class MkfRoomAdapterNew : BaseMultiItemQuickAdapter<MultipleAnchorBean, BaseViewHolder>(mutableListOf()), LifecycleObserver {

    /**
     * Each type id needs a registered layout before a row of that type can be created; getItemType
     * must return one of these two values.
     */
    init {
        addItemType(MultipleAnchorBean.TYPE_ANCHOR, R.layout.item_mkf_room)
        addItemType(MultipleAnchorBean.TYPE_AD, R.layout.item_anchor_ad)
    }


    override fun convert(helper: BaseViewHolder, item: MultipleAnchorBean) {
       helper.bindAnchorItem(item)

    }



    /**
     * Views are looked up by id on every bind instead of being cached in the holder. An anchor row
     * needs a non-null liveModel: when it is null the run block is skipped and the row's views
     * keep whatever they showed before.
     */
    protected fun BaseViewHolder.bindAnchorItem(bean: MultipleAnchorBean) {
        if(bean.type== MultipleAnchorBean.TYPE_ANCHOR){
            val ivCover=itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
            val bottomFrame=itemView.findViewById<FrameLayout>(R.id.flBottom)
            val ivActive=itemView.findViewById<ImageView>(R.id.ivAnchorType)
            bean.liveModel?.run {
                val bottomInfoParams=(bottomFrame.layoutParams as FrameLayout.LayoutParams)
                val iconLayoutParams=(ivActive.layoutParams as FrameLayout.LayoutParams)
                bottomFrame.layoutParams=bottomInfoParams
                ivActive.layoutParams=iconLayoutParams
                ivCover.visibility=View.VISIBLE
                // The host avatar, not a room cover, goes into ivCover. It is decoded at 150x150
                // with a tenth-size thumbnail first, and one default drawable covers both loading
                // and failure.
                ImageLoader.with(mContext)
                        .load(host.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .thumbnail(0.1f)
                        .resize(150, 150)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(ivCover)
                val webpHuoJian=itemView.findViewById<SimpleWebpView>(R.id.webpHuoJian)
                setAnchorTypeIcon(starLevel, ivActive,webpHuoJian)
                val ivLock=itemView.findViewById<ImageView>(R.id.ivLock)
                val ivPk=itemView.findViewById<ImageView>(R.id.ivPk)
                val ivActiveType=itemView.findViewById<ImageView>(R.id.ivActiveType)
                val tvName=itemView.findViewById<TextView>(R.id.tvAnchorName)
                val tvLocation=itemView.findViewById<TextView>(R.id.tvAnchorLocation)
                val tvNumber=itemView.findViewById<TextView>(R.id.tvOnlineNumber)
                val animationRedView=itemView.findViewById<LottieAnimationView>(R.id.animationRedView)
                ivLock.visibility=if(isSecret) View.VISIBLE else View.GONE
                tvName.text=host.username
                // A null or empty address falls back to a fixed placeholder text, because
                // TextUtils.isEmpty treats both as empty.
                tvLocation.text =
                        if(TextUtils.isEmpty(lbs.address))"来自火星"
                        else lbs.address
                // The PK icon and the room-type icon each show only for the exact value 1, and any
                // other value hides them.
                ivPk.visibility =
                        if(is_on_pk==1){View.VISIBLE} else{View.GONE}

                ivActiveType.visibility =if(room_type==1)View.VISIBLE else View.GONE
                // The typeface is created from the asset file on every bind. createFromAsset
                // throws if the file is missing from assets.
                val typeface= Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
                tvNumber.typeface=typeface
                tvNumber.text =watchCount
                // Any positive count starts the looping animation. Zero or a negative count hides
                // the view and cancels playback, so a recycled row stops animating.
                if (red_package_num > 0) {
                    playRedPacketAnimation(animationRedView, true)
                } else {
                    playRedPacketAnimation(animationRedView, false)
                }

                val webpFrame = getView<SimpleWebpView>(R.id.webpFrame)
                // A non-empty coverFrame is stretched with FIT_XY and autoplayed. A null or empty
                // one hides the frame view.
                if (!TextUtils.isEmpty(coverFrame)) {
                    webpFrame.visibility = View.VISIBLE
                    webpFrame.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
                    webpFrame.loadNet(coverFrame )
                    webpFrame.autoPlay = true
                } else {
                    webpFrame.visibility = View.GONE
                }
            }



        }else {
            if (bean.type== MultipleAnchorBean.TYPE_AD){
                val adFrame = itemView.findViewById<FrameLayout>(R.id.adContainer)
                // The container is emptied first so a recycled holder never shows two ads.
                adFrame.removeAllViews()
                // A View can have only one parent, and addView throws if adView is still attached
                // elsewhere, for example to a previously bound holder, so it is detached first.
                // runCatching swallows any failure of that removal.
                kotlin.runCatching {
                    (bean.adView?.parent  as? ViewGroup)?.removeView(bean.adView)
                }
                adFrame.addView(bean.adView)
            }
        }

    }






    /**
     * Switches a Lottie view between looping playback and hidden-and-stopped. The animation JSON
     * and its image folder are read from assets and loaded again each time play is true.
     */
    private fun playRedPacketAnimation(view: LottieAnimationView, play: Boolean) {
        if (play) {
            view.visibility = View.VISIBLE
            view.setImageAssetsFolder("images")
            view.setAnimation("redpaper.json")
            view.loop(true)
            view.playAnimation()
        } else {
            view.visibility = View.GONE
            view.cancelAnimation()
        }
    }

    /**
     * Both views are hidden first, so a recycled row never keeps the previous badge. Values 2 to 7
     * each set a static drawable on ivAnchorType, 8 shows only the animated webp, and any other
     * value leaves both hidden. For example, starLevel 8 leaves ivAnchorType GONE, and if webpView
     * is null it shows nothing.
     */
    fun setAnchorTypeIcon(
        starLevel: Int,
        ivAnchorType: ImageView,
        webpView: SimpleWebpView? = null
    ) {
        ivAnchorType.visibility = View.GONE
        webpView?.visibility = View.GONE
        when (starLevel) {
            2 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_super)
            }
            3 -> {
                ivAnchorType.setImageResource(R.drawable.autag_icon_angel)
                ivAnchorType.visibility = View.VISIBLE
            }
            4 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_charm)
            }
            5 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_new)
            }
            6 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_home)
            }
            7 -> {
                ivAnchorType.visibility = View.VISIBLE
                ivAnchorType.setImageResource(R.drawable.autag_icon_art)
            }
            8 -> {
                webpView?.visibility = View.VISIBLE
                webpView?.loadRes(R.drawable.hot_rocker)
                webpView?.autoPlay = true
            }
            else -> {
                webpView?.visibility = View.GONE
                ivAnchorType.visibility = View.GONE
            }
        }
    }



}
