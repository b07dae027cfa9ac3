/*
 * Shows a paged list of moment videos with ads mixed in, and routes row taps to profiles, guild
 * pages, likes, gifts and live-room entry. getData asks MomentVideoVm for a page, and the list
 * observer in observeLiveData resets state on refresh, records the adapter's rows in
 * previousVideos and hands the page to smartRefreshHelper. DrawVideoAdHelper, built in initData,
 * delivers ad views to showInertRv, which places one ad among the rows. Whether this page is
 * showing comes from the activity-scoped DynamicPageVm, which gates playback and requests play
 * position 0. initData must run before the first page arrives, because momentVideoList is
 * lateinit.
 */
package com.quararen.moment.dynamic.page

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomentVideoAd
import com.example.basebean.bean.OutGiftWrap
import com.example.basebean.bean.im.IMConversationType
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.adapter.VideoAndAdAdapter
import com.quararen.prouter.PRouter
import com.quararen.readerAds.draw.DrawVideoAdHelper
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bridge.IOutGifProvider
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.videolsit.AbsVideoListFragment
import com.galmeto.base.videolsit.MultipleMomentVideoBean
import kotlin.random.Random

class MomentVideoFragment : AbsVideoListFragment<MomentVideo>() {

    /**
     * Assigned in initData, cleared on refresh, and appended with each loaded page after
     * toMultipleBeans wraps it.
     */
    lateinit var momentVideoList: ArrayList<MultipleMomentVideoBean>

    /**
     * Built lazily on recyContent, registered as a lifecycle observer in initData, and given a new
     * animation each time an out-of-room gift is confirmed.
     */
    private val outGiftAniHelper by lazy { OutGiftAniHelper(recyContent) }

    // 上一次加载完成时的列表数据，用于计算广告插入位置
    private var previousVideos: ArrayList<MomentVideo> = ArrayList()

    /**
     * Scoped to this fragment; it loads pages and handles the like calls.
     */
    private val momentVideoVm by lazy {
        ViewModelProviders.of(this).get(MomentVideoVm::class.java)
    }

    /**
     * Scoped to the host activity, so other pages see the same visibility and play position. The
     * lazy block runs once, so a null from an unattached first access is cached.
     */
    private val dynamicPageVm by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Stays null until initData creates it.
     */
    private var drawVideoAdHelper: DrawVideoAdHelper? = null

    /**
     * Dismissing the dialog clears isShow, and its callback runs loadLiveRooms.
     */
    override val firstChargeDialog by lazy {
        FirstChargeDialog().apply {
            setDismissCallback { this@MomentVideoFragment.isShow = false }
            setCallback { loadLiveRooms() }
        }
    }

    private var inertView: View? = null

    override fun observeLiveData() {
        // Set here because loadLiveRooms later calls startEnterRoom on this lateinit field.
        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        enterRoomVm.supportFM = supportFM
        // Opens the viewer room with the chosen room, its enter model and the whole liveModels
        // list that loadLiveRooms stored.
        enterRoomVm.entenModelLiveData.observe(this, Observer {
            it?.let { wrap ->
                val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", wrap.liveModel)
                        .withSerializable("entenModel", wrap.entenModel)
                        .withSerializable("ROOM_LIST", liveModels)
                PRouter.navigate(context, postcard)
            }


        })

        momentVideoVm.momentListLiveData().observe(this, Observer<LastIdModel> {
            // A refresh result replaces everything. The position goes back to -1, momentVideoList
            // is emptied, the list scrolls up and the ad helper's onDestroy runs, all before the
            // new page is added.
            if (smartRefreshHelper?.isRefreshing == true) {
                currentPosition = -1
                momentVideoList.clear()
                scrollToTop()
                drawVideoAdHelper?.onDestroy()
            }
            // A null result means the load failed, so only the error is reported and existing rows
            // remain.
            if (it == null) {
                smartRefreshHelper?.onFetchDataError()
            } else {
                // Copied before onFetchDataFinish is called, so showInertRv can compare this size
                // with the adapter's size afterwards.
                previousVideos.clear()
                previousVideos.addAll(mCommonVideoAdapter.data)
                val videoList = toMultipleBeans(it.list)
                // A last_id of "-1" ends paging. Any other value, such as "123", passes true and
                // allows more loads.
                smartRefreshHelper?.onFetchDataFinish(it.list, it.last_id != "-1")
                momentVideoList.addAll(videoList)
                if (it.list != null) {
                    //    第一个默认播放。
                    val isCurrentFragment = dynamicPageVm?.visibleLiveData()?.value ?: false
                    // Play position 0 is requested only while the page is visible. A null flag or
                    // a null view model counts as not visible.
                    if (isCurrentFragment) {
                        dynamicPageVm?.playPositionLiveData()?.value = 0
                    }
                }
                // Ads are loaded only while ConstantCacha.isRecording is true, and they arrive
                // later through showInertRv.
                if (ConstantCacha.isRecording) {
                    drawVideoAdHelper?.loadAd()
                }

            }

        })

        // A true value calls B() only when I() returns false, and asks for position 0 only when
        // rows exist. False or null calls C().
        dynamicPageVm?.visibleLiveData()?.observe(this, Observer { isCurrentFragment ->
            if (isCurrentFragment == true) {
                if (!mVideoPlayer.I()) {
                    mVideoPlayer.B()
                }
                if (mCommonVideoAdapter.data.isNotEmpty()) {
                    // dynamicPageVm cannot be null here, because this observer was registered
                    // through it.
                    dynamicPageVm!!.playPositionLiveData().value = 0
                }
            } else {
                mVideoPlayer.C()
            }
        })

    }

    /**
     * Every video is wrapped with 0 and null and collected into a new ArrayList, leaving the input
     * list as it was.
     */
    private fun toMultipleBeans(list: List<MomentVideo>): ArrayList<MultipleMomentVideoBean> = ArrayList(list.map {
        MultipleMomentVideoBean(0, null, it)
    })

    /**
     * 当前页可见时开始播放
     */
    override fun onSelectsStartPlay() {
        val isCurrentFragment = dynamicPageVm?.visibleLiveData()?.value ?: false
        if (isCurrentFragment) {
            mVideoPlayer.B()
        }
    }

    /**
     * 当前页可见时暂停播放
     */
    fun pausePlayback() {
        val isCurrentFragment = dynamicPageVm?.visibleLiveData()?.value ?: false
        if (isCurrentFragment) {
            mVideoPlayer.C()
        }
    }

    /**
     * 页面隐藏时刷新列表
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Hiding the page starts a refresh before the superclass is told, so its result can take
        // the refresh branch of the list observer.
        if (!isVisibleToUser) {
            smartRefreshHelper?.let {
                it.refresh()
            }
        }

        super.setUserVisibleHint(isVisibleToUser)
    }


    override fun initData(argments: Bundle?) {
        // Registered before any gift can be sent, so the helper follows the fragment's lifecycle.
        lifecycle.addObserver(outGiftAniHelper)
        // Created before getData can deliver a page to the observer that appends to it.
        momentVideoList = ArrayList()
//        视频页面混入广告位。
        drawVideoAdHelper = DrawVideoAdHelper(requireContext(), lifecycle,
                EnvironmentConfig.VIDEO_DRAW_AD, false, null, { showInertRv(it) })
    }

    /**
     * The page number is passed through unchanged, and the result comes back through
     * momentListLiveData.
     */
    override fun getData(page: Int) {
        momentVideoVm.loadMomentVideos(page)
    }

    //加入广告位
    private fun showInertRv(adView: View) {
        // Ads go only into the rows added since the last load. A view has one parent, so the ad
        // takes one row, the first where i % 6 == 1. Example: previous size 10, current size 20
        // gives the insert at 13.
        if (previousVideos.size <= mCommonVideoAdapter.data.size) {
            //     只在新加载的数据里间隔插入
            for (i in previousVideos.size until mCommonVideoAdapter.data.size) {
                //        插入广告位。
                if (i % 6 == 1) {
                    // addData puts the ad in front of the row at i and moves later rows down one.
                    // break stops after that one insert.
                    mCommonVideoAdapter.addData(i, MomentVideoAd(adView))
                    break
                }
            }
        } else {
            // The list is shorter than the last snapshot, as after a refresh, so the whole list is
            // scanned. Example: size 8 gives the insert at 1.
            for (i in 0 until mCommonVideoAdapter.data.size) {
                //        插入广告位。
                if (i % 6 == 1) {
                    // Same single insert as above. With size 1 the loop finds no match and the ad
                    // view is not used.
                    mCommonVideoAdapter.addData(i, MomentVideoAd(adView))
                    break
                }
            }
        }


    }

    /**
     * Created lazily with mVideoPlayer, so it uses the same player as the rest of the fragment.
     * Child clicks are routed by view id.
     */
    override val mCommonVideoAdapter by lazy {
        VideoAndAdAdapter(mVideoPlayer).apply {

            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // The row is cast to MomentVideo, and parseInt throws NumberFormatException
                    // when uid is not numeric.
                    R.id.ivOwerAvatar -> {
                        (data[position] as MomentVideo).let { item ->
                            val postcard = ARouter.getInstance().build("/userCenter/userHome")
                                    .withInt("uid", Integer.parseInt(item.uid))
                            PRouter.navigate(this@MomentVideoFragment.mContext, postcard)
                        }
                    }
                    R.id.ivMine -> {
                        PRouter.navigate(requireContext(), "/home/mine")
                    }
                    // When GuildInfoManager.isNormal() is true, the apply list opens with from
                    // "home". Otherwise the guild's group chat opens.
                    R.id.ivGuild -> {
                        if (GuildInfoManager.isNormal()) {
                            val postcard = ARouter.getInstance().build("/guild/ApplyGuildList")
                                    .withString("from", "home")
                            PRouter.navigate(this@MomentVideoFragment.context, postcard)
                        } else {
                            val postcard = ARouter.getInstance().build("/message/group_chat")
                                    .withSerializable("conv_type", IMConversationType.Group)
                                    .withString("conv_peer", GuildInfoManager.getGroupId())
                            PRouter.navigate(this@MomentVideoFragment.context, postcard)
                        }
                    }

                    // A tap on the cover calls onSelectsStartPlay when I() is false and
                    // pausePlayback otherwise. Both do nothing while the page is hidden.
                    R.id.clCoverContainer -> {
                        //                        视频播放的控制逻辑
                        if (!mVideoPlayer.I()) {
                            onSelectsStartPlay()
                        } else {
                            pausePlayback()
                        }

                    }

                }


            }
            setOnLikeListener(likeListener(momentVideoVm))
            setOnFcLikeOrUnlikeListener { video, needUnlikeJudge, callback ->
                momentVideoVm.fcLikeOrUnlike(video, needUnlikeJudge, callback)
            }
            setOnCommentListener(commentListener())
            // The dialog gets the owner uid, "5" and authid. Only a positive click changes
            // anything.
            setOnGiftListener { video, call ->
                (PRouter.getProvider("/giftview/outRoomGiftDialog") as IOutGifProvider).newOutGiftDialog(video.uid, "5",
                        video.authid.toString())
                        .setDefaultListener(object : BasePNdialogFragment.BasePNdialogListener<OutGiftWrap> {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: OutGiftWrap) {
                                // gift_num is raised locally by one before call(video), so the row
                                // can show the new count without reloading.
                                video.gift_num += 1
                                outGiftAniHelper.onNewAnima(any.bean)
                                call(video)
                            }
                        })
                        .show(childFragmentManager)
            }
            // LifeCircleCall ties the like result to this fragment's lifecycle.
            setOnMomentLikeListener { momentVideo, call ->
                momentVideoVm.likeMoment(momentVideo.id,
                        LifeCircleCall(this@MomentVideoFragment,
                                momentLikeCallback(this@MomentVideoFragment, momentVideo)))
            }
        }
    }

    private lateinit var enterRoomVm: EnterRoomVm
    /**
     * Filled by loadLiveRooms and sent as ROOM_LIST when a room is entered.
     */
    val liveModels = ArrayList<LiveModel>()

    fun loadLiveRooms() {
        val liveReposity = ReposityManager.getInstance().getRepository(LiveReposity::class.java)
        liveReposity.liveList(UserInfoManager.getUserId().toString(), "rm").subscribe({
            // An empty result leaves liveModels and the room state untouched.
            if (it.isEmpty()) {
                return@subscribe
            }
            // One of the first three rooms is picked at random. With size 1 the range is 0..0, and
            // with size 5 it is 0..2.
            val randomInt = (0..minOf(2, it.size - 1)).random()
            liveModels.clear()
            liveModels.addAll(it)
            enterRoomVm.startEnterRoom(it.get(randomInt))
        }, { it.printStackTrace() })
    }

    private fun pickRandomPosition(): Int {
        val refreshHelper = smartRefreshHelper!!
        val layoutManager = refreshHelper.recycler_view.layoutManager!!
        val firstPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val pageSize = refreshHelper.eachPageSize
        val size = mCommonVideoAdapter.data.size
        var nextShowPosition = -1
        if (size == 0) {
            return nextShowPosition
        }
        if (ConstantCacha.autoRefresh && !ConstantCacha.liveEnded) {
            return 1
        }
        try {
            val random = Random(System.currentTimeMillis())
            var startIndex = (firstPosition + 2)
            if (startIndex <= size - pageSize + 1) {
                startIndex = size - pageSize + 1
            }
            nextShowPosition = random.nextInt(startIndex, size + 1)
        } catch (e: Exception) {
        }

        return nextShowPosition
    }



    /**
     * Starts at the top row, position 0.
     */
    override fun getStartPosition(): Int {
        return 0
    }

    override fun initAdapter() {
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }


}
