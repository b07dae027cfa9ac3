package com.quararen.moment.dynamic.page

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.video.LifecycleVideoView
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.MomentPlayAble
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.videolsit.CommonAdVideoAdapter
import com.galmeto.base.videolsit.MultipleMomentVideoBean
import com.galmeto.base.widget.SimpleWebpView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds each row of a moment feed as either a moment video or an ad, chosen by the bean's type.
 * Taps on a row's buttons go to the nullable listener fields below. Each listener gets the moment
 * plus a callback, and only that callback updates the row's views and counts. When a listener is
 * null, its tap leaves the row unchanged.
 */
class MomentAdVideoAdapter(private val mLifecycleVideoView: LifecycleVideoView) : CommonAdVideoAdapter<MomentPlayAble>(mLifecycleVideoView) {

    /**
     * The gift callback only re-reads item.gift_num into the label, so the listener must raise
     * that count on the item before calling it.
     */
    var giftListener: ((MomentVideo, afterOK: (item: MomentVideo) -> Unit) -> Unit)? = null
    /**
     * Unlike the gift callback, the share callback adds one to share_num itself. A share count of
     * 7 shows as 8 after one successful share.
     */
    var shareListener: ((MomentVideo, afterShare: (item: MomentVideo) -> Unit) -> Unit)? = null
    /**
     * The follow callback hides the button and plays an animation but never sets item.is_follow. A
     * later bind shows the button again unless the listener sets that flag.
     */
    var followListener: ((MomentVideo, afterOK: (item: MomentVideo) -> Unit) -> Unit)? = null
    /**
     * The Boolean is the requested like state, the negation of is_star at tap time. The callback
     * shows that state and item.like_num, so the listener must update like_num. A positive addcoin
     * in the returned MomontLike starts the coin animation.
     */
    var likeListener: ((MomentVideo, Boolean, afterOK: (item: MomentVideo, bean: MomontLike) -> Unit) -> Unit)? = null
    /**
     * Runs on every tap of the like button before likeListener, even when likeListener is null.
     * Double taps reach it too, because they click the same button.
     */
    var likeTapListener: (() -> Unit)? = null

    /**
     * Any MomentPlayAble that is not a MultipleMomentVideoBean makes this cast throw
     * ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, able: MomentPlayAble) {
        bindAdOrVideo(holder, able as MultipleMomentVideoBean)
    }

    /**
     * Inflated with attachToRoot false, so the returned view has no parent yet.
     */
    override fun getCoverLayout(parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(R.layout.item_moment_cover, parent, false)
    }

    /**
     * A double tap reuses the like button's click path, so double-tapping a moment that is already
     * liked unlikes it.
     */
    override fun doubleClickCall(helper: BaseViewHolder, item: MomentPlayAble): Boolean {
        return onDoubleClickLike(helper, item as MultipleMomentVideoBean)
    }

    protected fun bindAdOrVideo(helper: BaseViewHolder, bean: MultipleMomentVideoBean) {
        // Type 0 is a moment and type 1 is an ad. Any other type binds nothing, so a recycled
        // holder keeps its previous contents.
        if (bean.type == 0) {
            val item = bean.momentModel
            if (item != null) {
                // Only moment rows set this tag, so a recycled holder reused for an ad keeps the
                // id of the moment it showed before.
                helper.itemView.tag = item.id
                bindMomentItem(helper, item)
            }
        } else if (bean.type == 1) {
            val adContainer = helper.getView<FrameLayout>(R.id.adContainer)
            // Clearing first stops a recycled row from showing its previous ad next to the new
            // one.
            adContainer.removeAllViews()
            // A view can have only one parent, so the ad view is detached from the row that last
            // showed it; addView would otherwise throw IllegalStateException.
            try {
                (bean.adView?.parent as ViewGroup).removeView(bean.adView)
            } catch (t: Throwable) {
                // the ad view may not be attached to a parent
            }

            adContainer.addView(bean.adView)
        }
    }

    fun bindMomentItem(helper: BaseViewHolder, item: MomentVideo) {
        // These three ids go through the base adapter's child-click mechanism. The other buttons
        // get direct listeners that capture this item and holder and are replaced on each bind.
        helper.addOnClickListener(R.id.ivMine)
        helper.addOnClickListener(R.id.ivGuild)
        helper.addOnClickListener(R.id.clCoverContainer)
        helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar).setOnClickListener {
            // The uid string is parsed with Integer.parseInt on each avatar tap, so a non-numeric
            // uid throws NumberFormatException at that moment.
            ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", Integer.parseInt(item.uid))
                    .let { postcard ->
                        PRouter.navigate(mContext, postcard)
                    }
        }

        // The medal icon is shown only for a non-empty image URL. Hiding it otherwise keeps a
        // recycled row from showing an older moment's medal.
        if (item?.medals?.img != null && !TextUtils.isEmpty(item?.medals?.img)) {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.VISIBLE
            ImageLoader.with(mContext).load(item?.medals?.img)
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .into(helper.itemView.findViewById<ImageView>(R.id.ivOnImg))
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivOnImg).visibility = View.GONE
        }

        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.ivOwerAvatar))

        // The follow button is hidden for a followed author and for the user's own moment. Both
        // uids are compared as strings.
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = if (item.is_follow || item.uid == UserInfoManager.getUserId().toString()) View.GONE else View.VISIBLE
        helper.itemView.findViewById<ImageView>(R.id.ivLike).isSelected = item.is_star
        helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.like_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
        helper.itemView.findViewById<TextView>(R.id.tvNickName).text = "@" + item.nickname
        helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        // comment_num is already a String, so it is assigned without conversion.
        helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num
        helper.itemView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            // Taps on a moment already marked followed do nothing.
            if (item.is_follow) {
                return@setOnClickListener
            }
            followListener?.invoke(item) {
                // On success the static button is replaced by the follow animation, which plays
                // from the start because the resource is reloaded on each follow.
                helper.itemView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                // The end of an earlier follow animation in this row hid the view.
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.VISIBLE
                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                        .loadRes(R.drawable.webp_video_follow)

                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow)
                        .setAutoPlay(true, object : AnimationListener {
                            override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                            }

                            override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                                // The delay keeps the last frame on screen for 1000 ms before the
                                // animation view is hidden.
                                helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).postDelayed({
                                    helper.itemView.findViewById<SimpleWebpView>(R.id.wpFollow).visibility = View.GONE
                                }, 1000)
                            }

                            override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                            }

                            override fun onAnimationStart(drawable: AnimatedDrawable2?) {

                            }

                            override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {

                            }

                        })
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivComment).setOnClickListener {
            // The callback's first value is ignored. The second is the new comment count, stored
            // on the item as a string so later binds show it too.
            commentListener?.invoke(item) { _, newNum ->
                item.comment_num = newNum.toString()
                helper.itemView.findViewById<TextView>(R.id.tvComment).text = item.comment_num
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivGift).setOnClickListener {
            // On the user's own moment a toast is shown and giftListener is not called.
            if (UserInfoManager.getUserId().toString() == item.uid) {
                "不能给自己送礼".asToast()
                return@setOnClickListener
            }

            giftListener?.invoke(item) {
                helper.itemView.findViewById<TextView>(R.id.tvGiftCount).text = item.gift_num.toString()
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivLike).setOnClickListener {
            // The requested state is captured before any listener runs, and the callback applies
            // this value rather than re-reading is_star.
            val like = !item.is_star
            likeTapListener?.invoke()
            likeListener?.invoke(item, like) { _, bean ->
                helper.itemView.findViewById<ImageView>(R.id.ivLike)?.isSelected = like
                helper.itemView.findViewById<TextView>(R.id.tvLike)?.text = item.like_num.toString()

                // Coins play only for a positive addcoin. The coin animation plays, then hides
                // itself, and its text floats up and fades. With addcoin 5 the text reads "+5金币".
                if (bean.addcoin > 0) {
                    val likeAnim = helper.itemView.findViewById<SimpleWebpView>(R.id.like_animation)
                    likeAnim.visibility = View.VISIBLE
                    likeAnim.loadRes(R.drawable.moments_icon_like_coin)
                    likeAnim.setAutoPlay(true, object : AnimationListener {
                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {}
                        override fun onAnimationStop(drawable: AnimatedDrawable2) {

                            likeAnim?.stop()
                            likeAnim?.clearAnimation()
                            likeAnim?.visibility = View.GONE

                            val likeAnimTxt = helper.itemView.findViewById<TextView>(R.id.tvLikeAnimation)
                            likeAnimTxt.visibility = View.VISIBLE
                            likeAnimTxt.text = "+" + bean.addcoin + "金币"
                            val start = likeAnimTxt.alpha
                            val step = 100
                            // The text moves 30 px upward (0 to -30) while its alpha drops from 1
                            // to 0. Each animator runs step * 8 = 800 ms, and the AnimatorSet
                            // starts both together.
                            val translateAnimator = ObjectAnimator.ofFloat(likeAnimTxt, "translationY", 0f, -30f)
                            // The text stays VISIBLE with alpha 0 afterwards. A later coin run
                            // starts again at alpha 1, because both values are given explicitly.
                            val alphaAnimator = ObjectAnimator.ofFloat(likeAnimTxt, "alpha", 1f, 0f)
                            translateAnimator.duration = step * 8L
                            alphaAnimator.duration = step * 8L
                            alphaAnimator.interpolator = AccelerateDecelerateInterpolator()
                            translateAnimator.interpolator = AccelerateDecelerateInterpolator()
                            val set = AnimatorSet()
                            set.play(translateAnimator).with(alphaAnimator)
                            set.start()


                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {}
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {}
                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {}

                    })
                }

            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            shareListener?.invoke(item) {
                // The count is raised here, on the item, so later binds of this moment show the
                // new value.
                item.share_num = item.share_num + 1
                helper.itemView.findViewById<TextView>(R.id.tvShareCount).text = item.share_num.toString()
            }
        }
    }

    /**
     * Its callback takes two Ints, and only the second, the new comment count, is used by
     * bindMomentItem.
     */
    var commentListener: ((MomentVideo, afterOK: (Int, Int) -> Unit) -> Unit)? = null

    fun onDoubleClickLike(helper: BaseViewHolder, item: MultipleMomentVideoBean): Boolean {
        // Clicking the like button programmatically runs likeTapListener and likeListener just
        // like a real tap. The method always returns true.
        helper.itemView.findViewById<ImageView>(R.id.ivLike).performClick()
        return true;
    }

}
