/*
 * Fragment for the home live tab that fills the follow, hot-top, nearby and new sections, the
 * image banner and an optional ad banner from view-model LiveData. Each onResume asks the view
 * model to reload these lists, and the observers wired in observeLiveData render each section,
 * hiding it when its list is empty. An item click records clickSource and calls enterLiveRoom; the
 * answer comes back through entenModelLiveData to gotoRoom, which opens the viewer room with the
 * room list matching that source. Global ConstantCacha flags decide when the first-charge dialog,
 * the ad banner and the transition dialog appear. The two dialogs and enterList are lateinit, so
 * initView and setViewData must have run before an observer or click touches them.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HomeFocusonAdapter
import com.talbevia.live.activity.main.homepage.adapter.HomeNearbyAdapter
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.example.basebean.bean.event.MessageEvent
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.AvatarLiveList
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.TranceChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.BannerMeHolderCreatorImg
import com.galmeto.base.widget.LoadingDialog
import kotlinx.android.synthetic.main.fragment_home_live_list.*
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class HomeLiveListFragment : BaseFragment<HomeSubPageViewModel>(),TranceChargeDialog.ChargeCallback {
    /**
     * Its data becomes the room list in gotoRoom when clickSource is 3.
     */
    var focusAdapter = HomeFocusonAdapter()
    var nearbyAdapter = HomeNearbyAdapter()
    var newAdapter = HomeNearbyAdapter()
    var hotTopAdapter = HotAnchorAdapter()
    /**
     * Filled only by hotLiveData; gotoRoom uses its data as the room list when clickSource is 0.
     */
    var hotRoomAdapter = HotAnchorAdapter()


    val screenWidth: Int by lazy { ViewUtil.px2dp(ScreenUtils.getScreenWidth(mContext)) }
    var bannerList = mutableListOf<BannerModel>()
    /**
     * Shared by the follow, nearby and new sections; each refresh builds a fresh horizontal
     * manager, so the field holds only the last one created.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Holds the transition anchors from onAvatarLiveList; it is published to
     * ConstantCacha.liveModels and sent as CONFIG_ROOM_LIST in gotoRoom.
     */
    lateinit var enterList: ArrayList<LiveModel>

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home_live_list
    }

    override fun observeLiveData() {
        viewModel.entenModelLiveData.observe(this,this::onEnterRoomChanged)
        viewModel.followPlayingLiveData.observe(this,this::showFollowList)
        viewModel.anchorErrorLiveData.observe(this,this::onStopRotationRefresh)
        viewModel.hotLiveData.observe(this,this::updateHotRoomList)
        viewModel.topLiveData.observe(this,this::showHotTopList)
        viewModel.nearAllBeanLiveModel.observe(this,this::showNearbyList)
        viewModel.newrecomLiveData.observe(this,this::showNewList)
        viewModel.bannerLiveData.observe(this,this::showBanners)
        viewModel.isRechargeLiveData.observe(this,this::onRechargeStatus)
        viewModel.controlTransitionAnchorList.observe(this,this::onAvatarLiveList)
    }

    private fun onEnterRoomChanged(wrap:HomeSubPageViewModel.EnterRoomWrap?){
        wrap ?: return
        gotoRoom(wrap)
    }

    /**
     * Besides filling the follow row, a non-empty list closes the first-load dialog, handles a
     * pending scroll-to-top and posts stopRotation.
     */
    private fun showFollowList(list:List<LiveModel>){
        if (list.size != 0) {
            conFollow.visibility = View.VISIBLE
            rvFollow.visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            focusAdapter.setNewData(list)
            rvFollow.layoutManager = layoutManager
            rvFollow.adapter = focusAdapter
            LogUtil.log("关注1-->${list.size}")

            // firstLoad is shared with onStopRotationRefresh, so whichever path runs first cancels
            // the loading dialog and the other skips it.
            if(firstLoad){
                firstLoad = false
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
            // The shared flag is cleared after use, so one request causes exactly one scroll.
            if (BaseHomeSubPage.needScrollToTop) {
                recycler_view.smoothScrollToPosition(0)
                BaseHomeSubPage.needScrollToTop = false
            }
            EventBus.getDefault().post(MessageEvent("stopRotation"))
        } else {
            conFollow.visibility = View.GONE
            rvFollow.visibility = View.GONE
        }
    }

    /**
     * Error path for the anchor load; it ends the first-load dialog and the rotation the same way
     * a successful follow list does.
     */
    private fun onStopRotationRefresh(unit:Unit){
        LogUtil.log("关注2")
        if(firstLoad){
            firstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
        EventBus.getDefault().post(MessageEvent("stopRotation"))
    }

    private fun updateHotRoomList(list:List<LiveModel>){
        hotRoomAdapter.setNewData(list)
    }

    /**
     * Its RecyclerView gets a two-column grid and item decoration in setViewData; this only swaps
     * data and visibility.
     */
    private fun showHotTopList(list:List<LiveModel>) {
        if (list.size != 0) {
            conHotTop.visibility = View.VISIBLE
            rvHotTop.visibility = View.VISIBLE
            hotTopAdapter.setNewData(list)
            hotTopAdapter.setItemType(0)
            rvHotTop.adapter = hotTopAdapter
        } else {
            conHotTop.visibility = View.GONE
            rvHotTop.visibility = View.GONE
        }
        // While isRecording is set, every hot-top update builds a new helper that replaces the
        // previous one, and its refresh listener reloads the ad through loadBannerAd.
        if (ConstantCacha.isRecording) {
            bannerAdHelper = BannerAdHelper(requireContext(), 30000, lifecycle, EnvironmentConfig.LIVIING_BANNER_AD)
            bannerAdHelper?.setOnRefreshListener { loadBannerAd() }
            loadBannerAd()
        }

    }

    /**
     * Only online_list is shown here.
     */
    private fun showNearbyList(allBean: NearAllBean) {
        //附近主播
        if (allBean.online_list.size != 0) {
            conNearby.visibility = View.VISIBLE
            rvNearby.visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            nearbyAdapter.setNewData(allBean.online_list)
            rvNearby.adapter = nearbyAdapter
            rvNearby.layoutManager = layoutManager
        } else {
            conNearby.visibility = View.GONE
            rvNearby.visibility = View.GONE
        }
    }

    private fun showNewList(list:List<LiveModel>) {
        list ?: return
        if (list.size != 0) {
            conNew.visibility = View.VISIBLE
            rvNew.visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            newAdapter.setNewData(list)
            rvNew.layoutManager = layoutManager
            rvNew.adapter = newAdapter
        } else {
            conNew.visibility = View.GONE
            rvNew.visibility = View.GONE
        }
    }

    private fun showBanners(banners:List<BannerModel>) {
        banners ?: return
        // An empty list hides the banner and leaves bannerList unchanged.
        if (banners.isNullOrEmpty()){
            bannerView?.visibility = View.GONE
        }else {
            bannerView?.visibility = View.VISIBLE
            //轮播图
            bannerList.clear()
            bannerList.addAll(banners)
            bannerView?.update(bannerList)
        }
    }

    /**
     * Stores isRecharge in ConstantCacha.liveEnded; that flag lifts the first-charge gate in the
     * hot-top click handler and makes onResume skip the recharge check afterwards.
     */
    private fun onRechargeStatus(model:IsRechargeModel?){
        model ?: return
        ConstantCacha.liveEnded = model.isRecharge
        if(firstChargeDialog.isAdded){
            firstChargeDialog.dismiss()
        }
        // Both hot adapters are redrawn so rows reflect the new recharge state.
        hotTopAdapter.notifyDataSetChanged()
        hotRoomAdapter.notifyDataSetChanged()
    }

    /**
     * When is_transition is "1" and sharing is on, enterList is refilled from the response and the
     * transition dialog is shown once; any other value clears enterList and resets isPlaying.
     */
    private fun onAvatarLiveList(liveList: AvatarLiveList){
        if (liveList.is_transition == "1") {
            ConstantCacha.isPlaying = true
            // isPlaying was just set true, so this branch depends only on isSharing.
            if (ConstantCacha.isSharing && ConstantCacha.isPlaying) {
                enterList.clear()
                if (liveList.list.size > 0) {
                    enterList.addAll(liveList.list)
                    ConstantCacha.liveModels = enterList
                    // The isAdded check avoids showing the dialog twice; the view model is told
                    // "0" when it opens and "1" later from hasCharge.
                    if (!tranceChargeDialog.isAdded) {
                        tranceChargeDialog.show(supportFM)
                        tranceChargeDialog.setCallback(this)
                        viewModel.finishControlTransition("0")
                    }
                } else {
                    // An empty list leaves enterList cleared and undoes the isPlaying flag set
                    // above.
                    ConstantCacha.isPlaying = false
                }
            }
        } else {
            enterList.clear()
            ConstantCacha.isPlaying = false
        }
    }

    override fun initData(argments: Bundle?) {
    }

    private var bannerAdHelper: BannerAdHelper? = null

    //Banner广告
    private fun loadBannerAd() {

        // launchWhenStarted suspends the block until the fragment is started; after a one-second
        // wait the ad width is the screen width in dp minus 20.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            val adWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 20
            bannerAdHelper?.loadBanner(adWidth, 2.30769, bannerContainer, requireActivity())
        }
    }

    /**
     * Click origin read by gotoRoom: 0 hot top, 1 new, 2 nearby, 3 follow; each click listener
     * sets it before calling enterLiveRoom.
     */
    private var clickSource = 0
    private lateinit var firstChargeDialog: FirstChargeDialog
    lateinit var tranceChargeDialog: TranceChargeDialog

    override fun setViewData(savedInstanceState: Bundle?) {
        enterList = arrayListOf()
        rvHotTop.layoutManager = GridLayoutManager(context, 2)
        rvHotTop.addItemDecoration(ReItemDecoration())
        focusAdapter.setOnItemClickListener { _, _, pos ->
            clickSource = 3
            val model = focusAdapter.data[pos]
            // An online host opens the room; otherwise the user home page opens with the uid
            // converted to Int.
            if (model.online_live.equals("1")) {
                viewModel.enterLiveRoom(model)
            } else {
                PRouter.navigate(
                    context,
                    ARouter.getInstance().build("/userCenter/userHome")
                        .withInt("uid", model.host.uid.toInt())
                )
            }
        }
        hotTopAdapter.setOnItemClickListener { _, _, pos ->
            clickSource = 0
            val model = hotTopAdapter.data[pos]
            // The gate holds when liveStarted is true, liveEnded is false and the user is not a
            // manager; then only positions 0 and 1 show the first-charge dialog instead of
            // entering. For example, a tap at pos 1 opens the dialog, while pos 2 still enters the
            // room. The !! throws if no user info is stored.
            if(ConstantCacha.liveStarted && !ConstantCacha.liveEnded &&   !UserInfoManager.getUserInfo()!!.isManager          ){
                if ((pos == 0 || pos == 1)) {
                    if(!firstChargeDialog.isAdded){
                        firstChargeDialog.show(requireFragmentManager())
                    }
                    return@setOnItemClickListener
                }
            }
              viewModel.enterLiveRoom(model)
        }
        nearbyAdapter.setOnItemClickListener { _, _, pos ->
            clickSource = 2
            val model = nearbyAdapter.data[pos]
            viewModel.enterLiveRoom(model)
        }
        newAdapter.setOnItemClickListener { _, _, pos ->
            clickSource = 1
            val model = newAdapter.data[pos]
            viewModel.enterLiveRoom(model)
        }
    }

    /**
     * The dialogs are built here, before any observer or click can use them; the transition anchor
     * list loads only while sharing is on.
     */
    override fun initView(rootView: View) {
        firstChargeDialog = FirstChargeDialog()
        tranceChargeDialog = TranceChargeDialog()
        bannerView?.setHolderCreator(BannerMeHolderCreatorImg())
        conFollow.setOnClickListener(this::openFollowPage)
        conHotTop.setOnClickListener(this::openHotTopPage)
        conNearby.setOnClickListener(this::openNearbyPage)
        conNew.setOnClickListener(this::openNewPage)

        if (ConstantCacha.isSharing) {
            viewModel.loadControlTransitionAnchorList()
        }

    }

    private fun openFollowPage(view: View) {
        PRouter.navigate(requireContext(), "/home/follow")
    }

    private fun openHotTopPage(view: View) {
        PRouter.navigate(requireContext(), "/home/hottop")
    }

    private fun openNearbyPage(view: View) {
        PRouter.navigate(requireContext(), "/home/nearby")
    }

    private fun openNewPage(view: View) {
        PRouter.navigate(requireContext(), "/home/new")
    }

    /**
     * The lists reload on every resume, not just the first time, and START_REFRESH_LIVE is posted
     * to other EventBus subscribers.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadLiveGuanzhuList()
        viewModel.loadHomeLiveLists()
        viewModel.loadNearbyList()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
        // Once liveEnded is true, the recharge status is no longer requested.
        if(!ConstantCacha.liveEnded){
            viewModel.loadRechargeStatus()
        }
        hotTopAdapter.notifyDataSetChanged()
    }

    /**
     * The room list and fromType tag follow clickSource; for example, clickSource 2 copies the
     * nearby adapter's data and sends "fj". An unknown value sends "rm" with an empty list.
     */
    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val list = ArrayList<LiveModel>()
        val fromType = when (clickSource) {
            0 -> {
                list.addAll(hotRoomAdapter.data)
                "rm"
            }
            1 -> {
                list.addAll(newAdapter.data)
                "xr"
            }
            2 -> {
                list.addAll(nearbyAdapter.data)
                "fj"
            }
            3 -> {
                list.addAll(focusAdapter.data)
                "gz"
            }
            else -> {
                "rm"
            }
        }

        // The copied list goes as ROOM_LIST and enterList as CONFIG_ROOM_LIST; navigation errors
        // are only logged, and success does nothing.
        PRouter.navigate(context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").apply {
            withParcelable("liveModel", data.liveModel)
            withSerializable("entenModel", data.entenModel)
            withSerializable("fromType", fromType)
            withBoolean("inFromFirstCharge", ConstantCacha.inFromFirstCharge)
            withSerializable("ROOM_LIST", list)
            withSerializable("CONFIG_ROOM_LIST", enterList)
        }, object : PRouterCallBack {
            override fun onError(type: PRouterCallBack.TYPE, s: String) {
                LogUtil.e(s)
            }

            override fun onSuccess() {
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * True until the first follow list or load error arrives; it makes the loading dialog close
     * once.
     */
    private var firstLoad = true



    /**
     * Callback from the transition dialog: it reports "1" to finishControlTransition and resets
     * isPlaying, so a later transition response can show the dialog again.
     */
    override fun hasCharge() {
        viewModel.finishControlTransition("1")
        ConstantCacha.isPlaying = false
    }
}
