/*
 * Builds two feed adapters, one whose items wrap moments in MultipleMomentBean and one whose items
 * are MomentModel, and sends taps on item children to two matching handlers. Each factory sets
 * hideComment, the image and topic callbacks and a child-click listener that passes along the
 * context, view model, fragment manager, layout manager, lifecycle owner and gift animation helper
 * it captured. The handlers change counters on the shared MomentModel in place and rewrite the
 * tapped TextView and its sibling tvHotValue directly, without rebinding the row. Callbacks from
 * comments, shares and gifts run later but still use the view and position captured at tap time.
 */
package com.quararen.moment.dynamic

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentShare
import com.example.basebean.bean.OutGiftWrap
import com.example.basebean.bean.TopicBean
import com.example.basebean.bean.WebTransportModel
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.IcedShareEntity
import com.quararen.lib_multi_share.PlatformType
import com.quararen.lib_multi_share.ShareListener
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.dialog.CommonShareDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.SimpleWebpView
import web.WebDialogFragment
import java.net.URLEncoder

/**
 * Finds the tapped moment and dispatches on the child view's id. The item at position must be a
 * MultipleMomentBean with a non-null momentModel, or the cast or !! throws.
 */
private fun handleAdChildClick(
    adapter: AdDynamicAdapter,
    context: Context,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    childFragmentManager: FragmentManager,
    layoutManager: LinearLayoutManager,
    lifecycleOwner: LifecycleOwner,
    outGiftAniHelper: OutGiftAniHelper,
    listenerAdapter: BaseQuickAdapter<*, *>,
    view: View,
    position: Int
) {
    val moment = (adapter.data[position] as MultipleMomentBean).momentModel!!
    when (view.id) {
        R.id.ivAvatar -> {
            // The profile opens only while ConstantCacha.lastPosition is 0; any other value just
            // logs it. moment.uid is a String parsed with toInt, so a non-numeric uid throws
            // NumberFormatException.
            if (ConstantCacha.lastPosition == 0) {
                //转主页
                PRouter.navigate(
                    context, ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", moment.uid.toInt())
                )
            }else{
                Log.d("QWER", "createAdapter: " + (ConstantCacha.lastPosition))
            }
        }
        R.id.llLiving -> {
            // The live badge does something only while the moment is live; the room entry itself
            // is left to the caller's enterRoomCall.
            if (moment.isOn_live) {
                enterRoomCall.invoke(moment)
            }
        }
        // The like state is toggled only on the local model. Example: like_num 5 and not liked
        // becomes liked with 6; a second tap goes back to 5.
        R.id.tvLike -> {
            moment.isIs_like = !moment.isIs_like
            if (moment.isIs_like) {
                moment.like_num += 1
            } else {
                moment.like_num -= 1
            }
            // isSelected drives the like icon's selected state. The sibling lookup casts the
            // parent to ViewGroup?, so a null parent skips the hot-value update.
            view.isSelected = moment.isIs_like
            (view as TextView).text = moment.like_num.toString()
            view
                .parent
                .run { this as ViewGroup? }
                ?.findViewById<TextView?>(R.id.tvHotValue)?.text =
                    moment.heat_num.toString()
            // The coin animation plays only when the tap turned the like on. getViewByPosition
            // must return a view here, because the cast to SimpleWebpView is non-null.
            if (moment.isIs_like) {
                val webpView =
                    adapter.getViewByPosition(position, R.id.like_animation) as SimpleWebpView
                webpView.visibility = View.VISIBLE
                webpView.loadRes(R.drawable.moments_icon_like_coin)
                webpView.setAutoPlay(true, object : AnimationListener {
                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        // Stops playback at once if the row has left the visible range by the time
                        // the animation starts. Example: with first visible 3 and last visible 7,
                        // position 9 stops.
                        if (layoutManager.findFirstVisibleItemPosition() > position || layoutManager.findLastVisibleItemPosition() < position) {
                            webpView.stop()
                        }
                    }

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                    }

                    override fun onAnimationFrame(
                        drawable: AnimatedDrawable2?,
                        frameNumber: Int
                    ) {
                    }

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                    }

                    // When playback ends, the webp view is hidden and the tvLikeAnimation text
                    // floats up and fades. If that view can no longer be found for the position,
                    // it returns and no text animation runs.
                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        webpView.stop()
                        webpView.clearAnimation()
                        webpView.visibility = View.GONE
                        val textView =
                            adapter.getViewByPosition(position, R.id.tvLikeAnimation) as TextView? ?: return
                        textView.visibility = View.VISIBLE
                        textView.alpha

                        // Over 800 ms the text moves from 0 to -30 px on the Y axis, which is
                        // upward, while its alpha goes from 1 to 0.
                        val translateAnimator =
                            ObjectAnimator.ofFloat(textView, "translationY", 0.0f, -30.0f)
                        val alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f)

                        translateAnimator.duration = 800//设置动画时间
                        alphaAnimator.duration = 800

                        alphaAnimator.interpolator = AccelerateDecelerateInterpolator() //设置动画插入器


                        translateAnimator.interpolator = AccelerateDecelerateInterpolator() //设置动画插入器

                        val animatorSet = AnimatorSet()
                        // play().with() starts both animators at the same moment, so the rise and
                        // the fade stay in step.
                        animatorSet.play(translateAnimator).with(alphaAnimator)
                        animatorSet.start()

                    }
                })
            }
        }
        R.id.follow_webp -> {
            // Always passes true together with the parsed uid and the row position. The same toInt
            // rule as the avatar branch applies.
            viewModel.follow(true, moment.uid.toInt(), position)
        }
        R.id.flMore -> {
            // Deleting from the more dialog is handed to viewModel.delete with the same moment
            // instance.
            MyDynamicMoreDialog.newInstance(moment).apply {
                setOnDeleteClick {
                    viewModel.delete(moment)
                }
            }.show(childFragmentManager)
        }
        R.id.tvComment -> {
            // The callback gives a heat delta and the new comment count. heat_num must be non-null
            // and numeric here: "10" with diffHot 2 becomes "12". A null heat_num throws at the
            // !!.
            DynamicCommentDialog.newInstance(moment.authid, "1").apply {
                setOnCommentCountChanged { diffHot, commentCount ->
                    moment.comment_num = commentCount
                    moment.setHeat_num((moment.heat_num!!.toInt() + diffHot).toString());
                    (view as TextView).text = moment.comment_num.toString()
                    view
                        .parent
                        .run { this as ViewGroup? }
                        ?.findViewById<TextView?>(R.id.tvHotValue)?.text = moment.heat_num
                }
            }.show(childFragmentManager)
        }
        R.id.tvHotValue -> {
            // Builds the contribution-list URL as DEVOTE_LIST + "?authid=" + authid. The authid is
            // appended without encoding.
            WebDialogFragment.newInstance().apply {
                setWebTransportModel(WebTransportModel().apply {
                    url = WebUrlConfig.DEVOTE_LIST + "?authid=" + moment.authid
                })
            }.show(childFragmentManager)
        }
        R.id.tvShare -> {
            // Sharing is allowed only when status equals 2. Any other status shows a toast and
            // leaves the handler early.
            if (moment.status != 2) {
                ToastUtil.show(context, "未审核通过的动态不能进行分享")
                return
            }
            CommonShareDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(
                        dialog: DialogFragment,
                        any: Any
                    ) {
                        super.onDialogPositiveClick(dialog, any)
                        // Only a PlatformType payload starts a share; any other positive-click
                        // payload is ignored after the super call. shareMoment's result supplies
                        // the title, description and image.
                        if (any is PlatformType) {
                            viewModel.shareMoment(moment, LifeCircleCall(lifecycleOwner) {
                                val iceEntity = IcedShareEntity(any)
                                iceEntity.setTitle(it.title)
                                iceEntity.setDescription(it.desc)
                                iceEntity.setImageUrl(it.avatar)
                                // Example: nickname "a b" is form-encoded by URLEncoder to "a+b",
                                // giving
                                // HOST_WEB_URL/shareDynamics?singleid=<authid>&anchorName=a+b.
                                iceEntity.setUrl(EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + moment.authid + "&anchorName=" + URLEncoder.encode(moment.nickname, "UTF-8"))

                                // The context must be an Activity, or this cast throws.
                                IcedShare.share(context as Activity, iceEntity, object : ShareListener() {
                                        override fun onSuccess() {
                                            super.onSuccess()
                                            // share_num goes up only after a successful share, and
                                            // the hot value is refreshed from the current
                                            // heat_num.
                                            moment.share_num += 1
                                            (view as TextView).text =
                                                moment.share_num.toString()
                                            view
                                                .parent
                                                .run { this as ViewGroup? }
                                                ?.findViewById<TextView?>(R.id.tvHotValue)?.text =
                                                    moment.heat_num.toString()
                                        }
                                    })
                            })
                        }
                    }

                    fun shareConfirm(momentShare: MomentShare) {
                        viewModel.confirmShare(
                            moment, momentShare.authRandStr,
                            LifeCircleCall(lifecycleOwner) {

                            }
                        )
                    }
                })
            }.show(childFragmentManager)
        }
        R.id.tvGift -> {

            // Compares the String uid with the current user id converted to String. Gifting
            // yourself shows a toast and returns without opening the dialog.
            if (moment.uid == (UserInfoManager.getUserId().toString())) {
                "不能给自己赠送礼物".asToast(context)
                return
            } else {
                (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
                    moment.uid,
                    "2", moment.authid
                ).setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                        onGiftSent(any)
                    }

                    // Adds one gift and the returned addHeat to the heat. A null heat_num counts
                    // as "0": null with addHeat "5" gives "5", and "10" with "3" gives "13". It
                    // then refreshes both texts and queues the gift animation for the sent bean.
                    private fun onGiftSent(any: OutGiftWrap) {
                        moment.gift_num += 1
                        val add = any.result.addHeat.toInt()
                        val oldHeat: Int = (moment.heat_num ?: "0").toInt()
                        moment.heat_num = (add + oldHeat).toString()
                        view
                            .parent
                            .run { this as ViewGroup? }
                            ?.findViewById<TextView?>(R.id.tvHotValue)?.text = moment.heat_num
                        (view as TextView).text = moment.gift_num.toString()
                        outGiftAniHelper.onNewAnima(any.bean)
                    }
                }).show(childFragmentManager)
            }
        }
    }
}

/**
 * Returns the configured AdDynamicAdapter from apply. Nothing else is retained, so every callback
 * keeps its own captured arguments for as long as the adapter exists.
 */
fun createAdDynamicAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment: Boolean
) = AdDynamicAdapter(lifecycleOwner).apply {
    this.hideComment = hideComment
    // Opens the image viewer at the callback's position unless mine_type is "2". The list is built
    // by toImgWatchAble and passed as a Serializable.
    onMomentClick = { moment, position ->
        if (moment.mine_type != "2") {
            val url = moment.toImgWatchAble()
            PRouter.navigate(
                context, ARouter.getInstance()
                    .build("/ImgList/albumPhotoList").withSerializable("img_lists", url).withInt("position", position)
            )
        }
    }
    // A TopicBean is built on the fly from the tapped text, with the numeric topic id stored as a
    // String.
    onTopicClick = { topic, topicId ->
        TopicDetailsActivity.start(context, TopicBean().apply {
            this.content = topic
            this.id = topicId.toString()
        })
    }

    // Passes this typed adapter, so the handler can read data and getViewByPosition, together with
    // the listener's own adapter, view and position.
    setOnItemChildClickListener { adapter, view, position ->
        handleAdChildClick(
            this,
            context,
            enterRoomCall,
            viewModel,
            childFragmentManager,
            layoutManager,
            lifecycleOwner,
            outGiftAniHelper,
            adapter,
            view,
            position
        )


    }
}
/**
 * This factory is for the plain feed, whose items are MomentModel. Apart from the adapter type and
 * child-click handler, the wiring matches createAdDynamicAdapter.
 */
fun createAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    layoutManager: LinearLayoutManager,
    childFragmentManager: FragmentManager,
    outGiftAniHelper: OutGiftAniHelper,
    hideComment: Boolean
) = DynamicAdapter(lifecycleOwner).apply {
    // hideComment is copied before any callback is set, which is the same order as the ad factory.
    this.hideComment = hideComment
    onMomentClick = { moment, position ->
        if (moment.mine_type != "2") {
            val url = moment.toImgWatchAble()
            PRouter.navigate(
                context, ARouter.getInstance()
                    .build("/ImgList/albumPhotoList").withSerializable("img_lists", url).withInt("position", position)
            )
        }
    }
    onTopicClick = { topic, topicId ->
        TopicDetailsActivity.start(context, TopicBean().apply {
            this.content = topic
            this.id = topicId.toString()
        })
    }

    // Sends every child click to handleChildClick, which reads items directly as MomentModel.
    setOnItemChildClickListener { adapter, view, position ->
        handleChildClick(
            this,
            context,
            enterRoomCall,
            viewModel,
            childFragmentManager,
            layoutManager,
            lifecycleOwner,
            outGiftAniHelper,
            adapter,
            view,
            position
        )
    }
}

/**
 * Same branch logic as handleAdChildClick, but the item at position must itself be a MomentModel.
 * The cast throws ClassCastException otherwise.
 */
private fun handleChildClick(
    adapter: DynamicAdapter,
    context: Context,
    enterRoomCall: (MomentModel) -> Unit,
    viewModel: DynamicVm,
    childFragmentManager: FragmentManager,
    layoutManager: LinearLayoutManager,
    lifecycleOwner: LifecycleOwner,
    outGiftAniHelper: OutGiftAniHelper,
    listenerAdapter: BaseQuickAdapter<*, *>,
    view: View,
    position: Int
) {
    val moment = adapter.data[position] as MomentModel
    when (view.id) {
        R.id.ivAvatar -> {
            // The user home opens only while ConstantCacha.lastPosition is 0, using the same
            // uid-to-Int conversion.
            if (ConstantCacha.lastPosition == 0) {
                //转主页
                PRouter.navigate(
                    context, ARouter.getInstance()
                        .build("/userCenter/userHome")
                        .withInt("uid", moment.uid.toInt())
                )
            }else{
                Log.d("QWER", "createAdapter: " + (ConstantCacha.lastPosition))
            }

        }
        R.id.llLiving -> {
            if (moment.isOn_live) {
                enterRoomCall.invoke(moment)
            }
        }
        // Local toggle: like_num 0 and not liked becomes 1 and liked, and the next tap returns it
        // to 0.
        R.id.tvLike -> {
            moment.isIs_like = !moment.isIs_like
            if (moment.isIs_like) {
                moment.like_num += 1
            } else {
                moment.like_num -= 1
            }
            view.isSelected = moment.isIs_like
            (view as TextView).text = moment.like_num.toString()
            view
                .parent
                .run { this as ViewGroup? }
                ?.findViewById<TextView?>(R.id.tvHotValue)?.text =
                    moment.heat_num.toString()
            // On like, the coin webp is loaded and auto-played. Its listener stops it if the row
            // is off screen, then hides it and floats the tvLikeAnimation text.
            if (moment.isIs_like) {
                val webpView =
                    adapter.getViewByPosition(position, R.id.like_animation) as SimpleWebpView
                webpView.visibility = View.VISIBLE
                webpView.loadRes(R.drawable.moments_icon_like_coin)
                webpView.setAutoPlay(true, object : AnimationListener {
                    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        // Example: with visible rows 0 to 4, position 4 keeps playing, while
                        // position 5 is stopped immediately.
                        if (layoutManager.findFirstVisibleItemPosition() > position || layoutManager.findLastVisibleItemPosition() < position) {
                            webpView.stop()
                        }
                    }

                    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                    }

                    override fun onAnimationFrame(
                        drawable: AnimatedDrawable2?,
                        frameNumber: Int
                    ) {
                    }

                    override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                    }

                    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        webpView.stop()
                        webpView.clearAnimation()
                        webpView.visibility = View.GONE
                        val textView =
                            adapter.getViewByPosition(position, R.id.tvLikeAnimation) as TextView? ?: return
                        textView.visibility = View.VISIBLE
                        textView.alpha

                        // The same 800 ms rise of 30 px combined with a fade to transparent,
                        // started together through one AnimatorSet.
                        val translateAnimator =
                            ObjectAnimator.ofFloat(textView, "translationY", 0.0f, -30.0f)
                        val alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f)

                        translateAnimator.duration = 800//设置动画时间
                        alphaAnimator.duration = 800

                        alphaAnimator.interpolator = AccelerateDecelerateInterpolator() //设置动画插入器


                        translateAnimator.interpolator = AccelerateDecelerateInterpolator() //设置动画插入器

                        val animatorSet = AnimatorSet()
                        animatorSet.play(translateAnimator).with(alphaAnimator)
                        animatorSet.start()

                    }
                })
            }
        }
        R.id.follow_webp -> {
            viewModel.follow(true, moment.uid.toInt(), position)
        }
        R.id.flMore -> {
            MyDynamicMoreDialog.newInstance(moment).apply {
                setOnDeleteClick {
                    viewModel.delete(moment)
                }
            }.show(childFragmentManager)
        }
        R.id.tvComment -> {
            // After comments change, comment_num takes the reported count and heat_num grows by
            // diffHot, for example "7" with 3 becomes "10". The heat must be a non-null numeric
            // string.
            DynamicCommentDialog.newInstance(moment.authid, "1").apply {
                setOnCommentCountChanged { diffHot, commentCount ->
                    moment.comment_num = commentCount
                    moment.setHeat_num((moment.heat_num!!.toInt() + diffHot).toString());
                    (view as TextView).text = moment.comment_num.toString()
                    view
                        .parent
                        .run { this as ViewGroup? }
                        ?.findViewById<TextView?>(R.id.tvHotValue)?.text = moment.heat_num
                }
            }.show(childFragmentManager)
        }
        R.id.tvHotValue -> {
            WebDialogFragment.newInstance().apply {
                setWebTransportModel(WebTransportModel().apply {
                    url = WebUrlConfig.DEVOTE_LIST + "?authid=" + moment.authid
                })
            }.show(childFragmentManager)
        }
        R.id.tvShare -> {
            // Only moments with status 2 can be shared. Others get a toast and the handler returns
            // before any dialog is created.
            if (moment.status != 2) {
                ToastUtil.show(context, "未审核通过的动态不能进行分享")
                return
            }
            CommonShareDialog().apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(
                        dialog: DialogFragment,
                        any: Any
                    ) {
                        super.onDialogPositiveClick(dialog, any)
                        if (any is PlatformType) {
                            viewModel.shareMoment(moment, LifeCircleCall(lifecycleOwner) {
                                val iceEntity = IcedShareEntity(any)
                                iceEntity.setTitle(it.title)
                                iceEntity.setDescription(it.desc)
                                iceEntity.setImageUrl(it.avatar)
                                // The share link puts the raw authid in singleid and the UTF-8
                                // form-encoded nickname in anchorName, so spaces become "+".
                                iceEntity.setUrl(EnvironmentConfig.HOST_WEB_URL + "/shareDynamics?singleid=" + moment.authid + "&anchorName=" + URLEncoder.encode(moment.nickname, "UTF-8"))

                                IcedShare.share(context as Activity, iceEntity, object : ShareListener() {
                                    override fun onSuccess() {
                                        super.onSuccess()
                                        // The share count and text change only in onSuccess. A
                                        // failed or cancelled share leaves them as they were.
                                        moment.share_num += 1
                                        (view as TextView).text =
                                            moment.share_num.toString()
                                        view
                                            .parent
                                            .run { this as ViewGroup? }
                                            ?.findViewById<TextView?>(R.id.tvHotValue)?.text =
                                                moment.heat_num.toString()
                                    }
                                })
                            })
                        }
                    }

                    fun shareConfirm(momentShare: MomentShare) {
                        viewModel.confirmShare(
                            moment, momentShare.authRandStr,
                            LifeCircleCall(lifecycleOwner) {

                            }
                        )
                    }
                })
            }.show(childFragmentManager)
        }
        R.id.tvGift -> {

            // Self-gifting is blocked by comparing the String uid with the current user id as a
            // String.
            if (moment.uid == (UserInfoManager.getUserId().toString())) {
                "不能给自己赠送礼物".asToast(context)
                return
            } else {
                (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(
                    moment.uid,
                    "2", moment.authid
                ).setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                        onGiftSent(any)
                    }

                    // Increments gift_num by one and adds addHeat to heat_num, treating null as
                    // "0": "20" with addHeat "4" gives "24". It then updates the tapped text and
                    // the hot value, and hands the bean to the gift animation helper.
                    private fun onGiftSent(any: OutGiftWrap) {
                        moment.gift_num += 1
                        val add = any.result.addHeat.toInt()
                        val oldHeat: Int = (moment.heat_num ?: "0").toInt()
                        moment.heat_num = (add + oldHeat).toString()
                        view
                            .parent
                            .run { this as ViewGroup? }
                            ?.findViewById<TextView?>(R.id.tvHotValue)?.text = moment.heat_num
                        (view as TextView).text = moment.gift_num.toString()
                        outGiftAniHelper.onNewAnima(any.bean)
                    }
                }).show(childFragmentManager)
            }
        }
    }
}
