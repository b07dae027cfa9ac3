/*
 * Base fragment for a list of moments, where the subclass supplies the RecyclerView, refresh
 * helper and container while the adapter is built lazily through createAdapter. When scrolling
 * stops after a move of more than a third of the list height, the authids of the fully visible
 * rows are sent to the view model. observeLiveData connects live data to the screen: a room entry
 * opens the live room, pages go to the refresh helper, a deletion removes its row and a follow
 * plays a webp mark. EventBus is registered in initView and unregistered in onDestroy, and it
 * opens VIP, recharge or customer service screens.
 */
package com.quararen.moment.dynamic

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.RechargeType
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.event.MessageEvent
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.logger.LogUtil
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.customerservicemodule.CustomerserviceManager

import java.io.Serializable

import kotlin.math.absoluteValue

import org.greenrobot.eventbus.Subscribe

import web.WebActivity

abstract class AbsDynamicFragment<T : DynamicVm> : BaseFragment<T>() {
    /**
     * Called only for list results that arrive while refreshHelper is refreshing.
     */
    var refreshCallback: (() -> Unit)? = null

    protected val listLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    /**
     * Rebuilt on each collection as a comma-joined string and split on separator before it is
     * submitted.
     */
    var authIds = ""
    val separator: Char = ','

    /**
     * Lazy because requireActivity only works once the fragment is attached; the helper draws over
     * the activity's content root.
     */
    private val outGiftAniHelper: OutGiftAniHelper by lazy {
        OutGiftAniHelper(requireActivity().findViewById(android.R.id.content))
    }
    /**
     * The room-click lambda reads the lateinit mEnterRoomVm, so observeLiveData must have run
     * before a row's room entry is clicked; the uid is converted with toInt.
     */
    protected val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
         createAdapter(
                requireContext(),
                this, {
                    mEnterRoomVm.startEnterRoom(it.uid.toInt())
                },
                 viewModel,
                 listLayoutManager, childFragmentManager, outGiftAniHelper, false)
    }
    abstract val recyclerView: RecyclerView
    abstract var refreshHelper: SmartRefreshHelper<MomentModel>
    private lateinit var mEnterRoomVm: EnterRoomVm

    /**
     * 滚动距离，如果大于列表高度的1/3则视为有效列表
     */
    var scrollDistance = 0

    init {
        // Runs at construction, so each new instance calls ListEngineManager.init with the IJK
        // engine.
        ListEngineManager.init(AppCache.getContext(), EngineType.IJK_PLAYER, true, true, true)
    }

    override fun initView(rootView: View) {
        registEventBus(this)
        lifecycle.addObserver(outGiftAniHelper)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // One tool per listener: it is told of every scroll step and of each stop.
            var autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onScrollIdle(recyclerView)
                    val layoutManager = listLayoutManager
                    if (layoutManager == null) {
                        val layoutManager2 =
                                this@AbsDynamicFragment.recyclerView.layoutManager is LinearLayoutManager
                    }
                    // Example: with a list 900 px high the threshold is 300, so scrolls adding up
                    // to 350 px of |dy| trigger a collection and 200 px do not.
                    if (scrollDistance > this@AbsDynamicFragment.recyclerView.height / 3) {
                        var first = listLayoutManager.findFirstCompletelyVisibleItemPosition()
                        var last = listLayoutManager.findLastCompletelyVisibleItemPosition()
                        collectAuthIdsRange(first, last)
                    }
                    // Reset on every idle, so only the movement since the last stop is counted.
                    scrollDistance = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolling()
                scrollDistance += dy.absoluteValue
            }
        })

    }

    /**
     * 收集当前屏幕对应的动态的id
     */
    private fun collectAuthIdsRange(start: Int?, end: Int?) {
        // The trailing comma makes the split end in an empty element, so "a,b," is submitted as a,
        // b and "", and a range with no items submits a single "".
        authIds = ""
        if (start != null && end != null) {
            for (i in start..end) {
                // Positions for which getItem yields null are skipped.
                adapter.getItem(i)?.let {
                    authIds += it.authid + ","
                }
            }
        }
        viewModel.submitAuthIds(authIds.split(separator))
    }

    override fun observeLiveData() {
        // Scoped to this fragment, so it lives as long as the fragment does.
        mEnterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        mEnterRoomVm.supportFM = getSupportFM()
        mEnterRoomVm.entenModelLiveData.observe(viewLifecycleOwner) {
            // Null emissions are ignored; ROOM_LIST is always passed as an empty list.
            it?.also {
                val roomList = arrayListOf<Any>()
                PRouter.navigate(context, ARouter.getInstance()
                        .build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", it.liveModel as Parcelable)
                        .withSerializable("entenModel", it.entenModel as Serializable)
                        .withSerializable("ROOM_LIST", roomList)
                        )
            }

        }
        viewModel.momentListLiveData().observe(viewLifecycleOwner, Observer {
            if (refreshHelper.isRefreshing) {
                refreshCallback?.invoke()
            }
            // A null result is treated as a failed fetch.
            if (it == null) {
                refreshHelper.onFetchDataError()
            } else {
                ConstantCacha.lastPosition = it.is_fake
                // More pages are allowed unless last_id is "-1"; for example "-1" ends paging and
                // "120" keeps it open.
                refreshHelper.onFetchDataFinish(it.list, it.last_id != "-1")
            }
        })
        viewModel.deletedMomentLiveData().observe(viewLifecycleOwner, Observer {

            var sameModel: MomentModel? = null
            var sameIndex: Int = -1
            // The scan does not stop at the first hit, so if several rows share the authid, the
            // last one is removed.
            adapter.data.forEachIndexed { index, momentModel ->
                if (momentModel.authid == it?.authid) {
                    sameIndex = index
                    sameModel = momentModel
                }
            }
            if (sameModel != null) {
                // Only rows on screen have a view, so this lookup may be null and the player step
                // is then skipped.
                val itemView = recyclerView?.layoutManager?.findViewByPosition(
                        sameIndex
                )
                val videoPlayer: LifeCircleListVideoPlayer? = itemView?.findViewById(
                        R.id.mVideoPlayer
                )
                // A playing player is released before its row is removed so that it does not go on
                // playing.
                if (videoPlayer?.isOnPlaying() == true) videoPlayer.releaseVideo()
                adapter.remove(sameIndex)
            }
        })



        viewModel.followedPositionLiveData().observe(
                viewLifecycleOwner, Observer {
            val model = adapter.getItem(it)
            // The flag is set on the model before the view lookup, so a later rebind shows the
            // followed state.
            model?.isfollow = true
            // A row scrolled away before the answer has no view; it is bound again with the flag.
            val imageView = adapter.getViewByPosition(
                    it, R.id.follow_webp
            ) as SimpleWebpView? ?: return@Observer adapter.notifyItemChanged(it)
            // The mark is made visible only for the length of its animation.
            imageView.visibility = View.VISIBLE
            imageView.setAutoPlay(
                    true,
                    object : AnimationListener {
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            val first = listLayoutManager.findFirstVisibleItemPosition()

                            // Example: with rows 3 to 7 visible and a follow at row 9, the
                            // animation is stopped as soon as it starts.
                            if (first > it || listLayoutManager.findLastVisibleItemPosition() < it) {
                                imageView.stop()
                            }
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            // Hides the mark again once the animation ends.
                            imageView.visibility = View.GONE
                            imageView.stop()
                            imageView.clearAnimation()
                        }

                        override fun onAnimationFrame(
                                drawable: AnimatedDrawable2?, frameNumber: Int
                        ) {
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }

                    })
        })

    }

    abstract val containerView: ViewGroup?

    override fun onDestroy() {
        // Pairs with the registration in initView.
        unregisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.log("收到关闭web1")
        if (messageEvent.message == "OPEN_VIP") {
            val aUid = messageEvent.model as String
            PRouter.navigate(
                    activity,
                    ARouter.getInstance()
                            .build("/userCenter/VipNobleActivity")
                            .withString("aUid", aUid)
                            .withInt("type", 2)
            )
        } else if (messageEvent.message == "OPEN_RECHARGE") {
            val aUid = messageEvent.model as String
            val webWebTransportModel = WebTransportModel()
            webWebTransportModel.url = WebUrlConfig.PAY_PAL
            webWebTransportModel.title = getString(R.string.title_str_recharge)
            webWebTransportModel.auid = aUid
            webWebTransportModel.isRecharge = true
            webWebTransportModel.rechargeType = RechargeType.Gift
            // The recharge service gets the Gift type before the web page is opened.
            RechargeService.recharge(webWebTransportModel.rechargeType.type)
            WebActivity.start(activity, webWebTransportModel)
        } else if (messageEvent.message == "OPEN_SERVICE") {
            val userInfo = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance().openCustomerService(
                    requireContext().applicationContext,
                    userInfo!!.uid,
                    userInfo.nickname,
                    userInfo.avatar,
                    "",
                    "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + BaseApplication.getAppId() + "渠道 " + BaseApplication.getChanic()
            )
        }
    }
}
