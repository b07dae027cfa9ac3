/*
 * Binds a mixed list of anchor cards and ad cards, and runs muted live previews inside the anchor
 * cards. For anchors that are streaming and not secret, bindItem takes a TXLivePlayer from a map
 * keyed by adapter position and plays the second small stream URL into the card's video view. A
 * LivePlayListener for that position switches between cover and video as playback starts, stalls
 * or ends, and posts a "refresh" event when a stream ends. The adapter is also a
 * LifecycleObserver: pause() and resume() reach every cached player only if the adapter has been
 * added to a lifecycle. The page type set by setType or setViewType decides whether the first two
 * cards become first-charge promos.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.event.MessageEvent
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SqareFrameLayout
import com.galmeto.base.widget.SquareRoundImageView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import org.greenrobot.eventbus.EventBus

/**
 * Each bean type gets its own item layout in init, and convert hands every item to bindItem.
 */
class HotRoomAdapterNew : BaseMultiItemQuickAdapter<MultipleAnchorBean, BaseViewHolder>(ArrayList()), LifecycleObserver {

    /**
     * Only 0 enables the first-charge promo cards. Both setType and setViewType write this field.
     */
    private var type = 0//页面类型
    private var active: Boolean = false
    var showCallback: (() -> Unit)? = null
    var hideCallback: (() -> Unit)? = null

    init {
        addItemType(MultipleAnchorBean.TYPE_ANCHOR, R.layout.item_hot_anchor)
        addItemType(MultipleAnchorBean.TYPE_AD, R.layout.item_anchor_ad)
    }

    override fun convert(holder: BaseViewHolder, item: MultipleAnchorBean) {
        bindItem(holder, item)
    }


    // 同步直播间播放流和ui更新
    protected fun bindItem(helper: BaseViewHolder, bean: MultipleAnchorBean) {

        val layoutParams = helper.itemView.layoutParams

        if (bean.type == MultipleAnchorBean.TYPE_ANCHOR) {
            val rootLayout = helper.itemView
            val ivCover = helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover)
            val flBottom = helper.itemView.findViewById<FrameLayout>(R.id.flBottom)
            val ivAnchorType = rootLayout.findViewById<ImageView>(R.id.ivAnchorType)
            val liveModel = bean.liveModel
            if (liveModel != null) {
                // The layout position is the key into players and is captured by the listener. A
                // card bound at position 3 always drives players[3], whichever holder shows it.
                val position = helper.layoutPosition

                var info_bottom = helper.getView<FrameLayout>(R.id.flBottom)
                var rlFirstCharge = helper.getView<RelativeLayout>(R.id.rlFirstCharge)
                var imageview_wid = helper.getView<SquareRoundImageView>(R.id.ivCover)

                var ivActiveType = helper.getView<ImageView>(R.id.ivActiveType)

                var item_hot = helper.getView<SqareFrameLayout>(R.id.item_hot)
                var animationView =
                    helper.getView<LottieAnimationView>(R.id.animationRedView)

                // The first two positions (0 and 1) become first-charge promo cards while the live
                // event has started and not ended, on page type 0. These cards start no player, and
                // hide the video view a recycled holder may still show a stream in.
                if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded && position < 2 && type == 0) {

                    var firstDialog = helper.getView<SimpleWebpView>(R.id.firstDialog)
                    rlFirstCharge.setVisibility(View.VISIBLE)
                    imageview_wid.setVisibility(View.GONE)
                    ivActiveType.setVisibility(View.GONE)
                    info_bottom.setVisibility(View.GONE)
                    helper.getView<TXCloudVideoView>(R.id.videoView).setVisibility(View.GONE)
                    helper.itemView.findViewById<ImageView>(R.id.ivPk).setVisibility(View.GONE)
                    ImageLoader.with(mContext)
                        .load(liveModel.host.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ivCover1))

                    firstDialog.setVisibility(View.VISIBLE)
                    firstDialog.loadRes( R.drawable.first_vip_dialog)
                    firstDialog.setAutoPlay(true)
                    var layoutParams =
                        helper.getView<ImageView>(R.id.firstDialog).layoutParams
                    var layoutParams_child =
                        helper.getView<ImageView>(R.id.ivCover1).layoutParams

                    // At a screen width of 1080, ivCover1 becomes 540 wide and 486 tall (540 *
                    // 0.9), while firstDialog becomes 540 by 540.
                    layoutParams_child.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()
                    layoutParams_child.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 1).toInt()

                    layoutParams.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 1).toInt()
                    layoutParams.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 1).toInt()

                    helper.getView<ImageView>(R.id.ivCover1).layoutParams = layoutParams_child
                    helper.getView<ImageView>(R.id.firstDialog).layoutParams = layoutParams

                    // The normal branch sets both square flags back to true, because a holder may
                    // be reused for either kind of card.
                    item_hot.isSqareView(false)
                } else {

                    // These views are restored because a recycled holder may have been a promo
                    // card with them hidden.
                    rlFirstCharge.setVisibility(View.GONE)
                    imageview_wid.setVisibility(View.VISIBLE)
                    info_bottom.setVisibility(View.VISIBLE)
                    var anchor_type = helper.getView<ImageView>(R.id.ivAnchorType)


                    val videoView =
                        helper.getView<TXCloudVideoView>(R.id.videoView)

                    var info_layoutParams =
                        info_bottom.layoutParams as FrameLayout.LayoutParams
                    var active_layoutParams =
                        anchor_type.layoutParams as FrameLayout.LayoutParams

                    item_hot.isSqareView(true)
                    imageview_wid.isSquareView(true)

                    helper.itemView.findViewById<ImageView>(R.id.ivPk)
                        .setVisibility(if (liveModel.is_on_pk == 1) View.VISIBLE else View.GONE)

                    if (liveModel.is_activity == 1) {
                        ivActiveType.setVisibility(View.VISIBLE)
                    } else {
                        ivActiveType.setVisibility(View.GONE)
                    }


                    // Margins are set on every bind so values from an earlier item do not linger.
                    // The 20 for the anchor-type icon is in raw pixels, not dp.
                    info_layoutParams.bottomMargin = 0
                    info_layoutParams.rightMargin = 0
                    info_layoutParams.leftMargin = 0

                    active_layoutParams.topMargin = 20
                    active_layoutParams.rightMargin = 20


                    info_bottom.layoutParams = info_layoutParams
                    anchor_type.layoutParams = active_layoutParams

                    // A preview plays only when the anchor is pushing a stream and the room is not
                    // secret. In every other case the video view is hidden and the cover is shown.
                    if (liveModel.is_push == 1 && !liveModel.isSecret) {

                        val player = getPlayer(position)
                        videoView.visibility = View.VISIBLE

                        // This gives half the screen width after a 20dp gutter. At 1080px and a
                        // density of 3, (1080 - 60) / 2 = 510 wide and 510 * 1.3 = 663 tall.
                        val width = (ScreenUtils.getScreenWidth(helper.itemView.context)
                                - ScreenUtils.dip2px(helper.itemView.context, 20f)) / 2f
                        videoView.layoutParams.width = width.toInt()
                        videoView.layoutParams.height = (width * 1.3).toInt()
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                        // A failure while setting up the player is logged and swallowed, so the
                        // cover, texts and animation below are still bound.
                        try {
                            player.setPlayerView(videoView)

                            player.setMute(true)
                            // The list needs at least two entries, because index 1 is played. With
                            // fewer, the player is attached to the view but never started.
                            if (liveModel.smallSteamurl != null && liveModel.smallSteamurl.size > 1) {
                                val url: String = liveModel.smallSteamurl.get(1)
                                // Each bind installs a fresh listener tied to this position. It
                                // replaces the previous listener on the same cached player.
                                player.setPlayListener(LivePlayListener(position))
                                player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                            }
                        } catch (e: Exception) {
                            LogUtil.e("播放器设置异常!")
                            e.printStackTrace()
                        }
                    } else {
                        videoView.visibility = View.GONE
                        imageview_wid.setVisibility(View.VISIBLE)
                    }
                    helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover).setVisibility(View.VISIBLE)

                    ImageLoader.with(mContext)
                        .load(liveModel.host.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_square_middle)
                        .error(R.drawable.default_square_middle)
                        .into(helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover))

                    // The looping red-packet animation shows only when the anchor has at least one
                    // red packet.
                    if (liveModel.red_package_num > 0) {
                        setRedPacketAnimation(animationView, true)
                    } else {
                        setRedPacketAnimation(animationView, false)
                    }

                    helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text =
                        liveModel.host.username
                    helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation).text =
                        if (TextUtils.isEmpty(liveModel.lbs.address)) "来自火星" else liveModel.lbs.address
                    // The font is loaded from assets on every bind. mContext!! throws if the
                    // adapter has no context.
                    val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
                    helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).setTypeface(typeface)
                    helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text =
                        liveModel.watchCount
                    helper.itemView.requestLayout()
                    LogUtil.d("直播间最下部所有 " + liveModel.host.username + " --- " + liveModel.is_push+"--"+position)
                }


            }
        } else if (bean.type == MultipleAnchorBean.TYPE_AD) {
            // A View can have only one parent, so the ad is detached from its previous container
            // before being added here. runCatching covers a null ad or an ad with no parent; a
            // null ad leaves the container empty.
            helper.itemView.findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
            runCatching {
                (bean.adView!!.parent as ViewGroup).removeView(bean.adView)
            }

            bean.adView?.let { helper.itemView.findViewById<FrameLayout>(R.id.adContainer).addView(it) }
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


    // 直播播放列表
    private val players: HashMap<Int, TXLivePlayer> = HashMap()

    /**
     * This returns the map itself, so anything a caller adds or removes also changes what pause()
     * and resume() iterate.
     */
    fun getPlayers(): HashMap<Int, TXLivePlayer> {
        return players
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isActive(): Boolean {
        return active
    }

    /**
     * The player is created lazily with the application context from AppCache, which throws if
     * that context is null. Later calls for the same position return the same instance, and the
     * listener also uses this method, so it may create a player if the entry is gone.
     */
    fun getPlayer(position: Int): TXLivePlayer {
        var value = players[position]

        LogUtil.d("getPlayer--> position "+position)
        LogUtil.d("getPlayer--> Player "+value)
        LogUtil.d("getPlayer--> playerhashMap.size "+players.size)

        if (value == null) {
            LogUtil.d("getPlayer--> value == null")
            value = TXLivePlayer(AppCache.getContext()!!)
            players[position] = value
        }
        return value
    }


    /**
     * This runs only when the adapter is registered as an observer of a lifecycle. It pauses every
     * cached player, visible or not.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun pause() {
        LogUtil.d("HotAnchorAdapter--pause size " + players.size + "-- "+type)
        players.entries.forEach {
            it.value.pause()
            LogUtil.d("HotAnchorAdapter--pauseing")
        }
    }

    /**
     * Paired with pause(), this resumes every cached player. On the first resume the map may still
     * be empty, in which case nothing happens.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.d("HotAnchorAdapter--resume size " + players.size + "-- "+type)
        players.entries.forEach {
            it.value.resume()
            LogUtil.d("HotAnchorAdapter--resumeing")
        }
    }

    fun setType(type:Int){
        this.type = type
    }

    fun getType():Int{
        return type
    }

    /**
     * This writes the same field as setType.
     */
    fun setViewType(view_type:Int){
        this.type = view_type
    }


    /**
     * The listener maps player events for one adapter position onto that position's cover and
     * video views.
     */
    inner class LivePlayListener(position : Int) :
        ITXLivePlayListener {


        var position: Int = 0

        init {
            this.position = position
        }

        override fun onPlayEvent(code: Int, bundle: Bundle?) {

            // Views are looked up only while the adapter is attached to a RecyclerView.
            // getViewByPosition can still yield null for a card that is off screen, hence the
            // null-safe calls below.
            val recyclerView = getRecyclerView()
            var ivCover: View? = null
            var videoView: View? = null
            var player: TXLivePlayer? = null
            if (recyclerView != null) {
                 ivCover = getViewByPosition(position, R.id.ivCover)
                 videoView = getViewByPosition(position, R.id.videoView)
                player = getPlayer(position)
            }

            LogUtil.d("PlayEvent--> "+getType()+"--"+code)

            // On disconnect the cover is shown and the player is stopped. Playback then restarts
            // only when the card is bound again.
            if (code == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {// 网络断开
                showCover(ivCover, videoView, player)
                player?.stopPlay(true)
                LogUtil.d("PlayEvent--> 断网 ")
            } else if (code == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {// 开始播放
                ivCover?.setVisibility(View.GONE)
                videoView?.setVisibility(View.VISIBLE)
                LogUtil.d("PlayEvent--> 开始播放")
            } else if (code == TXLiveConstants.PLAY_WARNING_RECONNECT) {// 网络断连
                showCover(ivCover, videoView, player)
                LogUtil.d("PlayEvent--> 网络断连 ")
            } else if (code == TXLiveConstants.PLAY_EVT_PLAY_END) {// 播放结束
                showCover(ivCover, videoView, player)
                player?.stopPlay(true)

                EventBus.getDefault().post(
                    MessageEvent(
                        "refresh"
                    )
                )
                LogUtil.d("PlayEvent--> 播放结束 ")
            } else if(code == TXLiveConstants.PLAY_EVT_PLAY_LOADING){
                LogUtil.d("PlayEvent--> 视频播放loading ")
            }
        }

        /**
         * Showing the cover only switches visibility; the cover sits where the video view was.
         */
        private fun showCover(ivCover: View?, videoView: View?, livePlayer: TXLivePlayer?) {
            ivCover?.setVisibility(View.VISIBLE)
            videoView?.setVisibility(View.GONE)
        }

        override fun onNetStatus(bundle: Bundle?) {

        }


    }
}
