/*
 * Binds hot-anchor list cells. In list type 0, the first two cells can show a first-charge
 * promotion instead of an anchor. Other cells show the avatar, name, location and viewer count,
 * plus a muted live preview when the anchor is pushing and not secret. Each preview uses a
 * TXLivePlayer kept in players under its adapter position, and a LivePlayListener swaps the cover
 * and video views as play events arrive. For types other than 0 and 1, a scroll listener records
 * the first visible position when scrolling stops, and updatePlayback resumes players near it and
 * pauses the rest; lifecycle events and setNewData pause, resume or discard all players.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.airbnb.lottie.LottieAnimationView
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
 * The ON_STOP and ON_RESUME handlers below only run once some lifecycle owner adds this adapter as
 * an observer.
 */
class HotAnchorAdapter : BaseLiveOptionAdapter(R.layout.item_hot_anchor, ArrayList<LiveModel>()),
        LifecycleObserver {


    var dismissCallback: (() -> Unit)? = null
    var completeCallback: (() -> Unit)? = null
    /**
     * Set to true when the scroll listener is added and never reset here, so each adapter adds at
     * most one listener.
     */
    var listenerAttached = false

    // 列表类型, 0 和 1 时不注册滑动监听
    var type = 0
    /**
     * Adapter position of the first laid-out child when scrolling last went idle; updatePlayback
     * uses it as the start of its window.
     */
    var playStartPosition = 0
    /**
     * Keyed by the layoutPosition at bind time. Entries are created lazily by getPlayer and
     * removed only in setNewData, so the map grows with each distinct position that binds a live
     * item.
     */
    val players = HashMap<Int, TXLivePlayer>()

    /**
     * The holder is force-unwrapped, so a null holder throws here.
     */
    override fun convert(holder: BaseViewHolder?, item: LiveModel) {
        bindItemView(holder!!, item)
    }

    public override fun bindItemView(helper: BaseViewHolder, item: LiveModel) {
        super.bindItemView(helper, item)
        // This one position drives both the first-charge check and the player key.
        val pos = helper.layoutPosition
        val fl_bottom = helper.getView<FrameLayout>(R.id.flBottom)
        val rlFirstCharge = helper.getView<RelativeLayout>(R.id.rlFirstCharge)
        val ivCover = helper.getView<SquareRoundImageView>(R.id.ivCover)
        var ivActiveType = helper.getView<ImageView>(R.id.ivActiveType)
        var item_hot = helper.getView<SqareFrameLayout>(R.id.item_hot)
        var animationRedView = helper.getView<LottieAnimationView>(R.id.animationRedView)
        //首充引导位
        if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded && pos < 2 && type == 0) {
            // The first-charge slot fills the first two positions of list type 0 while liveStarted
            // is set and liveEnded is not. It hides the normal cover, the tags, the bottom bar and
            // the video view, which a recycled holder may still show a stream in.
            val firstDialog = helper.getView<SimpleWebpView>(R.id.firstDialog)
            rlFirstCharge.visibility = View.VISIBLE
            ivCover.visibility = View.GONE
            ivActiveType.visibility = View.GONE
            fl_bottom.visibility = View.GONE
            helper.getView<TXCloudVideoView>(R.id.videoView).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivPk).visibility = View.GONE
            ImageLoader.with(mContext)
                    .load(item.getHost().avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(helper.itemView.findViewById(R.id.ivCover1))
            firstDialog.visibility = View.VISIBLE
            firstDialog?.loadRes(R.drawable.first_vip_dialog)
            firstDialog?.setAutoPlay(true)
            var layoutparams = helper.getView<ImageView>(R.id.firstDialog).layoutParams
            var imgparams1 = helper.getView<ImageView>(R.id.ivCover1).layoutParams
            // On a 1080-pixel-wide screen the avatar becomes 540 wide and 486 tall, and the
            // promotion image 540 by 540.
            imgparams1.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 0.9).toInt()
            imgparams1.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 1.0).toInt()
            layoutparams.height = (ScreenUtils.getScreenWidth(mContext) / 2 * 1.0).toInt()
            layoutparams.width = (ScreenUtils.getScreenWidth(mContext) / 2 * 1.0).toInt()
            helper.getView<ImageView>(R.id.ivCover1).layoutParams = imgparams1
            helper.getView<ImageView>(R.id.firstDialog).layoutParams = layoutparams
            // Turned back on in the else branch, because holders are recycled between both
            // layouts.
            item_hot.isSqareView(false)
        } else {
            // Every view the first-charge branch hides is restored here, since this holder may
            // last have shown the promotion.
            rlFirstCharge.visibility = View.GONE
            ivCover.visibility = View.VISIBLE
            fl_bottom.visibility = View.VISIBLE
            var ivAnchorType = helper.getView<ImageView>(R.id.ivAnchorType)
            var videoView = helper.getView<TXCloudVideoView>(R.id.videoView)
            var flparams = fl_bottom.layoutParams as FrameLayout.LayoutParams
            var anchorparams = ivAnchorType.layoutParams as FrameLayout.LayoutParams
            item_hot.isSqareView(true)
            ivCover.isSquareView(true)
            helper.itemView.findViewById<ImageView>(R.id.ivPk).visibility = if (item?.getIs_on_pk() == 1) View.VISIBLE else View.GONE
            //活动推荐位
            ivActiveType.visibility = if (item?.is_activity == 1) View.VISIBLE else View.GONE
            //调整底部位置关系
            flparams.bottomMargin = 0
            flparams.rightMargin = 0
            flparams.leftMargin = 0
            // Margins are set in raw pixels, so 20 is not scaled by screen density.
            anchorparams.topMargin = 20
            anchorparams.rightMargin = 20
            fl_bottom.layoutParams = flparams
            ivAnchorType.layoutParams = anchorparams

            // Only pushing, non-secret items get a player; for the rest the video view is hidden
            // and the cover stays.
            if (item?.is_push == 1 && !item.isSecret) {
                val player = getPlayer(pos)
                val liveView = videoView
                liveView.visibility = View.VISIBLE
                // Half the screen width minus a 20 dp gutter: on a 1080-pixel screen where 20 dp
                // is 60 px, the view is 510 wide and 663 tall (times 1.3).
                val liveContainerSize = (ScreenUtils.getScreenWidth(helper.itemView.context) - ScreenUtils.dip2px(helper.itemView.context, 20f)) / 2f
                liveView.layoutParams.width = liveContainerSize.toInt()
                liveView.layoutParams.height = (liveContainerSize * 1.3).toInt()
                // 设置画面
                player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                try {
                    //开始播放视频
                    player.setPlayerView(liveView)
                    //静音
                    player.setMute(true)
                    val smallStreamUrls = item.getSmallSteamurl()
                    // The second small-stream URL is played, so fewer than two URLs leave the
                    // player attached and muted but not started.
                    if (smallStreamUrls != null && smallStreamUrls.size > 1) {
                        val url = smallStreamUrls[1]
                        // Each bind installs a new listener bound to this position, replacing the
                        // one from an earlier bind.
                        player.setPlayListener(LivePlayListener(pos))
                        player.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
                    }

                } catch (e: Exception) {
                    // Setup failures are only logged; the cell keeps the visibilities already set
                    // above.
                    LogUtil.e("播放器设置异常!")
                    e.printStackTrace()
                }
            } else {
                videoView.visibility = View.GONE
                ivCover.visibility = View.VISIBLE
            }
            // The cover is shown on every bind and is hidden only when the listener gets
            // PLAY_EVT_PLAY_BEGIN.
            helper.itemView.findViewById<SquareRoundImageView>(R.id.ivCover).visibility = View.VISIBLE
            ImageLoader.with(mContext)
                    .load(item!!.host!!.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_square_middle)
                    .error(R.drawable.default_square_middle)
                    .into(helper.itemView.findViewById(R.id.ivCover))
            //播放红包动画
            if (item.getRed_package_num() > 0) {
                playRedPaperAnimation(animationRedView, true)
            } else {
                playRedPaperAnimation(animationRedView, false)
            }
            //主播名称
            helper.itemView.findViewById<TextView>(R.id.tvAnchorName).text = item!!.host!!.username
            //主播位置
            helper.itemView.findViewById<TextView>(R.id.tvAnchorLocation)
                    .text = if (TextUtils.isEmpty(item!!.getLbs().getAddress())) "来自火星" else item.getLbs().getAddress()
            //在线人数
            val typeface = Typeface.createFromAsset(mContext.assets, "DINCond-Bold.otf")
            helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).typeface = typeface
            helper.itemView.findViewById<TextView>(R.id.tvOnlineNumber).text = item!!.watchCount
            helper.itemView.requestLayout()

            //做一次监听处理
            attachScrollListener()
            LogUtil.d("直播间最下部所有 ${item?.getHost()?.getUsername()} --- ${item?.is_push}--$pos")
        }


    }


    /**
     * RecyclerView 注册监听处理的滑动事件
     */
    fun attachScrollListener() {
        if (listenerAttached) return
        // List types 0 and 1 never get the listener, so their players are only paused or resumed
        // by the lifecycle handlers.
        if (type == 0 || type == 1) return
        val rv = recyclerView
        // Before the adapter is attached, recyclerView is null; the flag stays false so a later
        // bind tries again.
        if (rv == null) {
            LogUtil.d("recyclerView == null")
            return
        }
        listenerAttached = true
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtil.d("ScrollListener onScrollStateChanged---> $newState--$type")
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Child 0 is the first laid-out view, which may be only partly on screen;
                    // getPosition turns it into an adapter position.
                    val itemView = recyclerView.layoutManager!!.getChildAt(0)
                    if (itemView != null) {
                        playStartPosition = recyclerView.layoutManager!!.getPosition(itemView)
                        LogUtil.d("ScrollListener playStartPosition---> $playStartPosition--$type")
                    }
                    // Runs even with no child, in which case the previous playStartPosition is
                    // used.
                    updatePlayback()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }
        })
    }



    /**
     * 获取对应位置的播放器, 没有则新建
     */
    fun getPlayer(position: Int): TXLivePlayer {
        var value: TXLivePlayer? = players[position]
        LogUtil.d("getPlayer--> position $position")
        LogUtil.d("getPlayer--> Player $value")
        LogUtil.d("getPlayer--> playerhashMap.size ${players.size}")
        if (value == null) {
            LogUtil.d("getPlayer--> value == null")
            // New players are built on the application context from AppCache, which is
            // force-unwrapped.
            value = TXLivePlayer(AppCache.getContext()!!)
            players[position] = value
        }
        return value
    }

    /**
     * 播放事件监听: 2004 播放开始, 2007 loading 提示
     */
    inner class LivePlayListener(var position: Int) : ITXLivePlayListener {


        /**
         * Views are looked up by the stored position; if that row isn't currently bound, the
         * lookups give null and the safe calls below skip it.
         */
        override fun onPlayEvent(code: Int, bundle: Bundle?) {
            var viewCover: View? = null
            var viewLive: View? = null
            var player: TXLivePlayer? = null
            if (recyclerView != null) {
                viewCover = getViewByPosition(position, R.id.ivCover)
                viewLive = getViewByPosition(position, R.id.videoView)
                player = getPlayer(position)
            }
            LogUtil.d("PlayEvent--> $type--$code")
            when (code) {
                // The first frame has arrived, so the cover is hidden and the video shown.
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    viewCover?.visibility = View.GONE
                    viewLive?.visibility = View.VISIBLE
                    LogUtil.d("PlayEvent--> 开始播放")
                }
                TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                    LogUtil.d("PlayEvent--> 视频播放loading ")
                }
                // When the stream ends the cover comes back, the player stops and a "refresh"
                // MessageEvent goes to the default EventBus.
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    restoreCover(viewCover, viewLive, player)
                    player?.stopPlay(true)
                    EventBus.getDefault().post(MessageEvent("refresh"))
                    LogUtil.d("PlayEvent--> 播放结束 ")


                }
                // During a reconnect only the cover is restored; the player keeps running, and a
                // later PLAY_EVT_PLAY_BEGIN hides the cover again.
                TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                    restoreCover(viewCover, viewLive, player)
                    LogUtil.d("PlayEvent--> 网络断连 ")
                }
                // After a network disconnect the player is stopped, so it won't play again until a
                // later bind starts it.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    restoreCover(viewCover, viewLive, player)
                    player?.stopPlay(true)
                    LogUtil.d("PlayEvent--> 断网 ")
                }
                else -> {

                }
            }
        }

        private fun restoreCover(viewCover: View?, viewLive: View?, player: TXLivePlayer?) {
            viewCover?.visibility = View.VISIBLE
            viewLive?.visibility = View.GONE
        }

        override fun onNetStatus(status: Bundle?) {

        }
    }


    /**
     * 刷新当前正在播放的直播
     */
    fun updatePlayback() {
        players.forEach {
            val key = it.key
            val value = it.value
            // The window spans nine positions: with playStartPosition 4, keys 4 through 12 are
            // candidates for resuming and every other player is paused. Keys inside the window
            // that fail the check below are left unchanged.
            if (key in playStartPosition..playStartPosition + 8) {
                LogUtil.d("playOnly key2 从此索引开始恢复播放 $playStartPosition -type- $type")
                var key2 = key
                // For type 2 the adapter position is shifted down by one to reach the data index;
                // for example, key 5 checks data[4].
                if (type == 2) {
                    key2 = key - 1
                }
                if (data.size > key2 && data[key2].is_push == 1) {

                    LogUtil.d("playOnly key3 恢复播放 ${data[key2].host.username}")
                    //未播放的直播恢复一次
                    value.resume()
                }
            } else {
                value.pause()
            }
        }
    }


    /**
     * 跟随生命周期暂停与恢复播放
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun pause() {
        // Pauses every player, not just those in the current window.
        LogUtil.d("HotAnchorAdapter--pause size ${players.size}-- $type")
        players.forEach {
            it.value.pause()
            LogUtil.d("HotAnchorAdapter--pauseing")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        LogUtil.d("HotAnchorAdapter--resume size ${players.size}-- $type")
        // Resumes every player regardless of playStartPosition, including ones scrolled out of the
        // window.
        players.forEach {
            it.value.resume()
            LogUtil.d("HotAnchorAdapter--resumeing")

        }
    }

    /**
     * Call before binding, because type is read by bindItemView and by attachScrollListener.
     */
    fun setItemType(type: Int) {
        this.type = type
    }

    /**
     * The view is force-unwrapped, so a null view throws on either path.
     */
    private fun playRedPaperAnimation(
            mLiveRedPacketsAnimationView: LottieAnimationView?,
            play: Boolean
    ) {

        if (play) {
            mLiveRedPacketsAnimationView!!.visibility = View.VISIBLE
            mLiveRedPacketsAnimationView!!.setImageAssetsFolder("images")
            mLiveRedPacketsAnimationView!!.setAnimation("redpaper.json")
            mLiveRedPacketsAnimationView!!.loop(true)
            mLiveRedPacketsAnimationView!!.playAnimation()

        } else {
            mLiveRedPacketsAnimationView!!.visibility = View.GONE
            mLiveRedPacketsAnimationView!!.cancelAnimation()
        }

    }


    /**
     * Player keys are positions from the old list, so every player is stopped, its listener
     * cleared and the map emptied before the new data binds and creates fresh players.
     */
    override fun setNewData(data: List<LiveModel>?) {
        LogUtil.d("setNewData--> 列表重新刷新了  ${data?.size}")
        players.forEach {
            it.value.stopPlay(true)
            it.value.setPlayListener(null)
            LogUtil.d("HotAnchorAdapter--resumeing")

        }
        players.clear()
        super.setNewData(data)
    }
}
