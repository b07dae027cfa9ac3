/*
 * Base fragment for a moments list that mixes feed ads into the rows. Pages from the view model's
 * moment LiveData are wrapped as type-0 rows and handed to refreshHelper. When
 * ConstantCacha.isRecording is set, insertFeedAds places one type-1 ad row among them, using a
 * snapshot of the previous rows. A second LiveData removes deleted moments and stops their playing
 * video, and a scroll listener drives autoplay. initView must run before observeLiveData, because
 * the observer clears momentList.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Bundle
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
import com.hapi.player.engine.EngineType
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.quararen.prouter.PRouter
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.AppCache
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.quararen.logger.LogUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.service.recharge.RechargeService
import com.galmeto.base.utils.Utility
import com.galmeto.customerservicemodule.CustomerserviceManager
import org.greenrobot.eventbus.Subscribe
import web.WebActivity
import kotlin.math.abs

/**
 * 动态列表界面
 */
abstract class AbsDynamicAdFragment<T : DynamicVm> : BaseFragment<T>(){
    /**
     * Subclasses supply this helper; the observer reads its refresh and load-more flags to pick a
     * path, then passes it the converted rows.
     */
    abstract var refreshHelper: SmartRefreshHelper<MultipleMomentBean>
    lateinit var momentList: ArrayList<MultipleMomentBean>

    /**
     * Sum of absolute vertical scroll deltas since the list last went idle: dy 40 then -25 gives
     * 65, and SCROLL_STATE_IDLE resets it to 0.
     */
    var scrollDistance: Int =0
    var pageOffset: Int =0
    /**
     * While this is null, insertFeedAds does nothing.
     */
    var newsFeedHelper : NewsFeedHelper?=null

    var joinedText: String = ""
    val separator: Char = ','

    /**
     * Assigned in observeLiveData; the adapter's item click uses it, so a click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var enterRoomVm: EnterRoomVm


    /**
     * Invoked each time a page arrives while refreshHelper is refreshing.
     */
    var refreshCallback:(()->Unit)?=null
    var loadMoreCallback:(()->Unit)?=null
    /**
     * Checked before the increment, so values 0 through 3 pass, allowing four load-more callbacks;
     * nothing in this class resets it.
     */
    var loadMoreCount =0


    /**
     * Maps view ids to views of the current root view; onDestroyView clears it so views from a
     * destroyed hierarchy are not returned.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * A miss, when there is no root view or no view with that id, is not cached, so a later call
     * looks it up again.
     */
    open fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    abstract fun getRecyclerView(): RecyclerView
    abstract fun getAdContainer(): ViewGroup



    /**
     * Runs for every instance at construction, before any view exists.
     */
    init {
        ListEngineManager.init(AppCache.getContext(),EngineType.IJK_PLAYER,true,true,true)
    }

    /**
     * Built on first access with the context at that moment; the adapter shares this same
     * instance.
     */
    private val layoutManagerLazy = lazy { LinearLayoutManager(context) }
    protected val listLayoutManager: LinearLayoutManager by layoutManagerLazy



    override fun initData(arguments: Bundle?) {

    }

    /**
     * Built on first access over the activity's content view, so the fragment must be attached;
     * initView triggers it by adding it as a lifecycle observer.
     */
    private val outGiftAniLazy = lazy {
        OutGiftAniHelper(requireActivity().findViewById<ViewGroup>(android.R.id.content))
    }

    private val outGiftAniHelper by outGiftAniLazy


    /**
     * Created on first access to adapter; it needs an attached context and the view model, and it
     * builds the layout manager and gift helper if they do not exist yet. The click lambda
     * converts the row's uid to Int to enter that room.
     */
    private val adapterLazy = lazy {
        createAdDynamicAdapter(
            requireContext(),
            this,
            {
                enterRoomVm.startEnterRoom(it.uid.toInt())
            },
            viewModel,
            listLayoutManager,
            childFragmentManager,
            outGiftAniHelper,
            false
        )
    }
    protected val adapter:BaseQuickAdapter<MultipleMomentBean, *> by adapterLazy


    override fun initView(rootView: View) {

        // Registers on the EventBus so onEvent receives MessageEvents.
        registEventBus(this)
        lifecycle.addObserver(outGiftAniHelper)


        momentList = arrayListOf()

        // Idle state tells AutoPlayTool to pick a video, and each scroll step tells it that
        // scrolling is in progress.
        getRecyclerView().addOnScrollListener(object:RecyclerView.OnScrollListener(){
            var autoPlayTool=AutoPlayTool(60,1)

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState){
                    RecyclerView.SCROLL_STATE_IDLE ->{
                        autoPlayTool.onScrollIdle(recyclerView)
                        val layoutManager1 = listLayoutManager ?: getRecyclerView().layoutManager as? LinearLayoutManager
                        scrollDistance = 0
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolling()
                scrollDistance+=abs(dy)
            }


        })

    }


    /**
     * 把moment list转成自定义的条目来区分是否为广告，不修改原始数据
     */
    private fun toMomentBeans(list: List<MomentModel>): ArrayList<MultipleMomentBean> {
        // Each model becomes a type-0 row with no ad view; the input list is only read.
        return ArrayList<MultipleMomentBean>().apply {
            list.forEach {
                add(MultipleMomentBean(0, null, it))
            }
        }
    }

    /**
     * 前一次加载的moments数据
     */
    var previousMoments = arrayListOf<MultipleMomentBean>()

    //广告添加进dynamicList的动态条目内
    fun insertFeedAds() {
        // Ad width in dp is the screen width minus 30 with height 0; if px2dp turns 1080 px into
        // 360, the width is 330.
        val adWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()).toFloat() - 30
        // The first callback inserts a loaded ad view; the second removes the row holding the
        // given view, if any.
        newsFeedHelper?.loadAdList(
            arrayOf(adWidth, 0f),
            requireActivity(),
            { view ->
                view?.let {

                    // 加载更多场景下：只在新加载的条目中插入广告
                    if (previousMoments.size <= adapter.data.size) {
                        // A view has one parent, so the ad takes one row: the first new position
                        // where position % 6 == 1. With 12 previous items and 24 now, that is 13.
                        for (position in previousMoments.size until adapter.data.size) {
                            // If the new range has no such position, the view is not added: with
                            // 12 previous rows and 13 now, only 12 is checked.
                            if (position % 6 == 1) {
                                // 类型 1 表示广告条目
                                adapter.addData(position, MultipleMomentBean(1, view))
                                break
                            }
                        }
                    } else{
                        // The list is now shorter than the snapshot, as after a refresh, so the
                        // ad takes the first such position of the whole list, 1.
                        for (position in  0 until adapter.data.size){
                            // A list of zero or one rows has no position 1, so no ad is added.
                            if (position % 6 == 1){
                                adapter.addData(position, MultipleMomentBean(1, view))
                                break
                            }

                        }
                    }
                }
            },
            {view->
                adapter.data.indexOfFirst {
                    it.adView == view
                }.apply {
                    // indexOfFirst returns -1 when no row holds the view; the data list is edited
                    // directly, so the adapter must be notified of the removal.
                    if (this >= 0) {
                        adapter.data.removeAt(this)
                        adapter.notifyItemRemoved(this)
                    }
                }
            }
        )

    }

    /**
     * 订阅数据流
     */
    override fun observeLiveData() {
        // Scoped to this fragment, so it lives as long as the fragment.
        enterRoomVm = ViewModelProviders.of(this).get(EnterRoomVm::class.java)
        enterRoomVm.supportFM = getSupportFM()

        // Each emission first resets on refresh, then may fire the load-more callback, and only
        // then delivers the data.
        viewModel.momentListLiveData().observe(this, Observer {
            if (refreshHelper.isRefreshing) {
                pageOffset = 0
                momentList.clear()
                refreshCallback?.invoke()//刷新的时候 重新请求

            }
            if (refreshHelper.isLoadMoreing()){
                if (loadMoreCount<=3&& ConstantCacha.isFollowed&&!ConstantCacha.liveEnded){
                    loadMoreCount++
                    loadMoreCallback?.invoke()

                }

            }
            // A null page is reported as a fetch error and adds no rows.
            if (it==null){
                refreshHelper.onFetchDataError()
            }else{

                // Taken before refreshHelper adds the new page, so insertFeedAds can find the
                // start of the new rows.
                previousMoments.clear()
                previousMoments.addAll(adapter.data)


                val list = it.list
                val momentBeans = toMomentBeans(list)
                ConstantCacha.lastPosition = it.is_fake
                // More pages are expected unless last_id is "-1": "-1" passes false, any other id
                // passes true.
                refreshHelper.onFetchDataFinish(momentBeans, it.last_id != "-1")
            }
            if(ConstantCacha.isRecording){
                // Runs after onFetchDataFinish, so adapter.data already holds the new page.
                insertFeedAds()
            }

        })
        // Matches rows by authid; ad rows have no momentModel and are skipped. If several rows
        // match, the last one wins because the loop keeps overwriting.
        viewModel.deletedMomentLiveData().observe(this, Observer {


            val data = adapter?.data
            var sameIndex=-1

            var sameModel:MomentModel?=null

            var videoPlayer:LifeCircleListVideoPlayer?=null

            data!!.forEachIndexed { index, item ->
                if (item.momentModel!=null&&item.momentModel!!.authid==it?.authid){
                    sameIndex=index
                    sameModel=item.momentModel

                }


            }

            if (sameModel!=null){
                var layoutManager=getRecyclerView().layoutManager
                // Null when the row is off screen; the row is then removed without touching any
                // player.
                var view = layoutManager?.findViewByPosition(sameIndex)
                view?.let { view -> videoPlayer = view?.findViewById(R.id.mVideoPlayer) }


                if (videoPlayer!=null&&videoPlayer!!.isOnPlaying()){
                    videoPlayer!!.releaseVideo()
                }
                // Removes the row whether or not a player was found.
                adapter.remove(sameIndex)
            }

        })
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("收到关闭web1")
        if (messageEvent.getMessage() == "OPEN_VIP") {
            val aUid = messageEvent.getModel() as String
            var postcard = ARouter.getInstance().build("/userCenter/VipNobleActivity").withString("aUid",aUid).withInt("type", 2)
            PRouter.navigate(activity, postcard)
        } else if (messageEvent.getMessage() == "OPEN_RECHARGE") {
            val aUid = messageEvent.getModel() as String
            var transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.PAY_PAL
            transportModel.title = getString(R.string.title_str_recharge)
            transportModel.auid = aUid
            transportModel.isRecharge = true
            transportModel.rechargeType = RechargeType.Gift
            // The recharge service gets the gift type before the payment web page opens.
            RechargeService.recharge(transportModel.rechargeType.type)
            WebActivity.start(activity, transportModel)
        } else if (messageEvent.getMessage() == "OPEN_SERVICE") {
            var userInfo = UserInfoManager.getUserInfo()
            // Requires a stored user; a null user info throws at the first !!.
            CustomerserviceManager.getInstance().openCustomerService(requireContext().applicationContext, userInfo!!.getUid(), userInfo!!.getNickname(), userInfo!!.getAvatar(), "", "官方客服", Utility.getPhoneBrand() + Utility.getBuildVersion(), "平台 " + BaseApplication.appId + "渠道 " + BaseApplication.chanic)
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the cache cannot keep views of the destroyed hierarchy.
        clearViewCache()
    }

}
