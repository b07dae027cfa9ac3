/*
 * Builds the hot home page: a two-column grid of live rooms whose header holds a banner, a text
 * marquee, a horizontal new-recommendation row and two more two-column grids. The view model
 * pushes each part through its own LiveData, and observeLiveData routes each one to an update
 * method that swaps adapter data or hides an empty section. Each card click sets clickSource and
 * asks the view model to enter the room; gotoRoom then builds the room list from that source and
 * routes to the viewer room. EventBus messages trigger reloads or a random room entry, and
 * scrolling fades the themed background and reports to changeListener. The update and click
 * methods use lateinit fields that initView assigns, so they must not run before it.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotAnchorAdapter
import com.talbevia.live.activity.main.homepage.adapter.NewrecomAdapter
import com.talbevia.live.widght.MaxRecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.HomeTextBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.Switch
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.event.MessageEvent
import com.ibanner.Banner
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.ViewUtil
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.widget.BannerMeHolderCreator
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.TextMarView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import web.WebActivity

class HotHomePageFragment : BaseHomeSubPage<HomeSubPageViewModel>() {

    /**
     * Main grid adapter, assigned in createAdapter; initView adds the header view to it, so the
     * header sits at adapter position 0.
     */
    private lateinit var adapter: HotAnchorAdapter
    private lateinit var marqueeView: TextMarView<HomeTextBean>
    /**
     * Top and bottom header grids; their first two cards are gated by the first-charge dialog in
     * the click handlers.
     */
    private lateinit var adapterTop: HotAnchorAdapter
    private lateinit var adapterBottom: HotAnchorAdapter
    /**
     * A new dialog is created in each initView; the isAdded checks keep it from being shown twice
     * or dismissed when not showing.
     */
    private lateinit var firstChargeDialog: FirstChargeDialog
    private lateinit var newrecomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    private var switchView: View? = null
    private var banner: Banner? = null
    private var recyclerTop: MaxRecyclerView? = null
    private var recyclerBottom: MaxRecyclerView? = null
    private var newrecomRecycler: MaxRecyclerView? = null
    private var newrecomLayout: ConstraintLayout? = null
    /**
     * Set before every enterLiveRoom call, so gotoRoom builds the room list from the same lists
     * the tapped card came from.
     */
    private var clickSource = 0  //页面的点击  0 热门列表    1新人推荐

    /**
     * Receives 0 while the header background is still fading and 1 once it is fully hidden.
     */
    var changeListener: ChangeListener? = null

    /**
     * Backs findViewById; cleared in onDestroyView so views from a destroyed view hierarchy are
     * not returned.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Stores the instance in the field so this fragment and the base page work on the same
     * adapter.
     */
    override fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder> {
        adapter = HotAnchorAdapter()
        return adapter
    }

    /**
     * Observes with the fragment itself as owner; each LiveData feeds exactly one update method
     * below.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.bannerLiveData.observe(this, Observer {
            updateBanner(it)
        })
        viewModel.shopSwitchLiveData.observe(this, Observer {
            updateSwitch(it)
        })
        viewModel.bottomLiveData.observe(this, Observer {
            updateBottomAdapter(it)
        })
        viewModel.newrecomLiveData.observe(this, Observer {
            updateNewrecom(it)
        })
        viewModel.hometextLiveData.observe(this, Observer {
            updateMarquee(it)
        })
        viewModel.isRechargeLiveData.observe(this, Observer {
            updateRecharge(it)
        })
    }

    private fun updateBanner(homeBannerList: List<Any>?) {
        homeBannerList?.let {
            // A null list leaves the banner unchanged; an empty list hides it, and a later list
            // shows it again.
            if (it.isEmpty()) {
                banner?.visibility = View.GONE
            } else {
                banner?.visibility = View.VISIBLE
                banner?.update(it)
            }
        }
    }

    /**
     * A null model leaves the view as it is; otherwise isSwitchs alone decides visibility.
     */
    private fun updateSwitch(switchModel: Switch?) {
        switchModel?.let {
            switchView?.visibility = if (switchModel.isSwitchs) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike the banner and new-recommendation updates, this has no null check and never hides the
     * bottom grid; it only replaces its data.
     */
    private fun updateBottomAdapter(it: List<LiveModel>?) {
        adapterBottom.setNewData(it)
    }

    private fun updateNewrecom(list: List<LiveModel>?) {
        list?.let {
            // A null list changes nothing; an empty list hides the whole new-recommendation block,
            // and a later list shows it again.
            if (it.isEmpty()) {
                newrecomLayout?.visibility = View.GONE
            } else {
                newrecomLayout?.visibility = View.VISIBLE
                newrecomAdapter.setNewData(list)
            }
        }
    }

    /**
     * marqueeItems is the list onMarqueeClick indexes by position, so it is refilled before the
     * marquee restarts with it.
     */
    private fun updateMarquee(lists: List<HomeTextBean>) {
        marqueeItems.clear()
        marqueeItems.addAll(lists)
        marqueeView.initColor()
        marqueeView.startWithList(marqueeItems)
    }

    /**
     * isRecharge is stored in ConstantCacha.liveEnded, which the top and bottom click gates and
     * onResume read; once true, the gate is open and no further status loads are made. The top
     * grid is redrawn after the flag changes.
     */
    private fun updateRecharge(model: IsRechargeModel?) {
        model?.let {
            ConstantCacha.liveEnded = model.isRecharge
            if (firstChargeDialog.isAdded) {
                firstChargeDialog.dismiss()
            }
            adapterTop.notifyDataSetChanged()
        }
    }

    /**
     * Also run through fetchData with a null bundle; posts START_REFRESH_LIVE on EventBus after
     * requesting the lists.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) {
        viewModel.loadHomeLiveLists()
        viewModel.loadHomeLiveLists()
        EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        LogUtil.d("\u6536\u5230\u5237\u65b0\u6d88\u606f1")
        if (messageEvent.message == "refresh") {
            LogUtil.d("\u6536\u5230\u5237\u65b0\u6d88\u606f2")
            viewModel.loadHomeLiveLists()
        } else if (messageEvent.message == "RANDOEM_ENTER_LIVING_OPENAUTUMN") {
            // Example: top holds 4 cards, one with a null host; bottom holds 2 and the main grid
            // 10, so the pool has 15 and Random.nextInt(0, 15) picks an index from 0 to 14. An
            // empty pool does nothing and leaves isOpenGoldAutumn unchanged.
            val allListData = mutableListOf<LiveModel>()
            allListData.addAll(adapterTop.data.filter { it.host != null }) //过滤掉空
            allListData.addAll(adapterBottom.data)
            allListData.addAll(adapter.data)
            if (allListData.isNotEmpty()) {
                EnvironmentConfig.isOpenGoldAutumn = true
                // The pool is the hot lists, so the room gets them whatever card was tapped last.
                clickSource = 0
                val model = allListData[Random.nextInt(0, allListData.size)]
                viewModel.enterLiveRoom(model)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus registration spans onCreate to onDestroy, not the view's lifetime.
        registEventBus(this)
    }


    override fun onDestroy() {
        unregisterEventBus(this)
        super.onDestroy()
    }

    /**
     * The main grid is not resumed or paused here; it follows only the view lifecycle observer
     * added in initView.
     */
    fun resumeAdapters() {
        adapterBottom.resume()
        adapterTop.resume()
    }

    fun pauseAdapters() {
        adapterBottom.pause()
        adapterTop.pause()
    }



    override fun initView(rootView: View) {
        super.initView(rootView)
        // Creates the dialog, builds the header, and wires the adapters and listeners; the marquee
        // text and shop switch are requested only here.
        firstChargeDialog = FirstChargeDialog()
        //RecyclerView
        var rv: RecyclerView? = requireView().findViewById(R.id.recycler_view)
        // Two columns; the header view added below spans the first row.
        rv?.layoutManager = GridLayoutManager(context, 2)


        //headview
        var headView = LayoutInflater.from(context).inflate(R.layout.layout_hot_page_header, rv, false)
        banner = headView?.findViewById<Banner>(com.galmeto.live.R.id.bannerView)
        banner?.let { bannerView ->
            val layoutParam1: FrameLayout.LayoutParams = bannerView.getIndicatorLayoutParams()
            // Lifts the banner's page indicator 2dp above the banner's bottom edge.
            layoutParam1.bottomMargin = ViewUtil.dp2px(2f)
            bannerView.setIndicatorLayoutParams(layoutParam1)
        }
        newrecomLayout = headView?.findViewById(R.id.newrecomlayout)!!
        recyclerTop = headView?.findViewById<MaxRecyclerView>(R.id.recyclertop)


        //跑马灯
        marqueeView = headView?.findViewById<TextMarView<HomeTextBean>>(R.id.marqueeView)!!
        marqueeView!!.setOnItemClickListener { position, textView ->
            onMarqueeClick(position, textView)
        }

        val webpBack = requireView().findViewById<SimpleWebpView>(R.id.webp_back)
        val ivBack = requireView().findViewById<ImageView>(R.id.iv_back)
        if (ThemeConfig.isOpenTheme) {
            webpBack.visibility = View.VISIBLE
            ivBack.visibility = View.VISIBLE
            webpBack.loadRes(R.drawable.hot_back)
            webpBack.setAutoPlay(true)
        } else {
            webpBack.visibility = View.GONE
            ivBack.visibility = View.GONE
        }

        viewModel.loadHomeLiveLists()
        recyclerTop?.layoutManager = GridLayoutManager(context, 2)
        recyclerTop?.addItemDecoration(ReItemDecoration())
        adapterTop = HotAnchorAdapter()
        adapterTop.setItemType(0)
        recyclerTop?.adapter = adapterTop
        // bindToRecyclerView ties the adapter to this RecyclerView, so the adapter assignment
        // above is repeated by it.
        adapterTop!!.bindToRecyclerView(recyclerTop!!)
        recyclerBottom = headView?.findViewById<MaxRecyclerView>(R.id.recyclerbottom)
        recyclerBottom?.layoutManager = GridLayoutManager(context, 2)
        recyclerBottom?.addItemDecoration(ReItemDecoration())
        adapterBottom = HotAnchorAdapter()
        adapterBottom.bindToRecyclerView(recyclerBottom!!)
        adapterBottom.setItemType(0)

        newrecomRecycler = headView?.findViewById<MaxRecyclerView>(R.id.recycler)
        newrecomRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        //间距
        newrecomRecycler?.addItemDecoration(ReItemDecoration())

        newrecomAdapter = NewrecomAdapter()
        newrecomRecycler?.adapter = newrecomAdapter

        banner?.setHolderCreator(BannerMeHolderCreator())

        // The header is added before binding, so main grid position 0 is the header and the scroll
        // listener treats first position 0 as the header being on screen.
        adapter.addHeaderView(headView!!);
        rv?.adapter = adapter
        adapter.bindToRecyclerView(rv)
        adapter.setItemType(2)
        rv?.addItemDecoration(ReItemDecoration())

        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            onHotItemClick(baseQuickAdapter, view, position)
        }
        adapterTop.setOnItemClickListener { baseQuickAdapter, view, position ->
            onTopItemClick(baseQuickAdapter, view, position)
        }
        adapterBottom.setOnItemClickListener { baseQuickAdapter, view, position ->
            onBottomItemClick(baseQuickAdapter, view, position)

        }
        newrecomAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            onNewrecomItemClick(baseQuickAdapter, view, position)
        }

        // The adapters observe the view's lifecycle directly, in addition to the manual pause and
        // resume calls, so those of a destroyed view are dropped with it.
        viewLifecycleOwner.lifecycle.addObserver(adapterTop)
        viewLifecycleOwner.lifecycle.addObserver(adapterBottom)
        viewLifecycleOwner.lifecycle.addObserver(adapter)
        rv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reports true to refreshListener when the first laid-out child is no longer
                // adapter position 0, meaning the header has scrolled away.
                if (recyclerView.layoutManager?.getChildAt(0) != null) {
                    val firstPosition = recyclerView.layoutManager?.getPosition(
                        recyclerView.layoutManager?.getChildAt(
                            0
                        )!!
                    )
                    refreshListener?.onListScrolled((firstPosition == null || firstPosition != 0))
                }

                // Works on GridLayoutManager too, as it extends LinearLayoutManager; it takes the
                // first visible item's height as every row's height. Example: position 0 with top
                // at -300 gives an offset of 300.
                fun getFirstItemOffset(mRecyclerView: RecyclerView): Int {
                    if (mRecyclerView.layoutManager != null && mRecyclerView.layoutManager is LinearLayoutManager) {
                        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager?
                        val pos = layoutManager!!.findFirstVisibleItemPosition()
                        val firstVisibleChildView = layoutManager.findViewByPosition(pos)
                        val itemHeight = firstVisibleChildView!!.height
                        return pos * itemHeight - firstVisibleChildView.top
                    }
                    return 0
                }
                // Fade the background out over the first 1500px of scrolling
                if (recyclerView.layoutManager?.getChildAt(0) != null) {
                    val firstPosition = recyclerView.layoutManager?.getPosition(
                        recyclerView.layoutManager?.getChildAt(
                            0
                        )!!
                    )
                    refreshListener?.onListScrolled((firstPosition == null || firstPosition != 0))

                    val firstItemOffset = getFirstItemOffset(recyclerView)
                    // Example: offset 300 at position 0 gives alpha 1 - 300 / 1500 = 0.8 and
                    // reports 0; past 1500, or once the header is not first, both backgrounds go
                    // to alpha 0 and 1 is reported.
                    if (firstItemOffset <= 1500) {
                        if (firstPosition!! < 1) {
                            val alpha = 1 - firstItemOffset / 1500.0f
                            requireView().findViewById<ImageView>(R.id.iv_back).alpha = alpha
                            requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha = alpha
                            changeListener?.onScrollChanged(0)
                            return
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.iv_back).alpha = 0f
                    requireView().findViewById<SimpleWebpView>(R.id.webp_back).alpha = 0f
                    changeListener?.onScrollChanged(1)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

        viewModel.loadHomeText()
        viewModel.loadShopSwitch()
    }


    private fun onMarqueeClick(position: Int, textView: TextView) {
        // position indexes marqueeItems, which updateMarquee keeps identical to the list handed to
        // the marquee.
        val item = marqueeItems[position]
        // Only items with onclick == 1 and a non-empty href open a page; the click report's result
        // is not used, and a failure is only printed.
        if (item.onclick == 1 && !TextUtils.isEmpty(item.href)) {
            val model = WebTransportModel()
            model.url = item.href
            model.title = item.title
            WebActivity.start(context, model)
            ReposityManager.getInstance()
                .getRepository(UserReposity::class.java)
                .homeTextClick(item.id)
                .subscribe({ }, { it.printStackTrace() })
        }
    }

    /**
     * Main grid cards enter the room with no first-charge gate.
     */
    private fun onHotItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val model = adapter.data[position];
        clickSource = 0
        viewModel.enterLiveRoom(model)
    }

    /**
     * Gate: when liveStarted is true, liveEnded is false and the user is not a manager, positions
     * 0 and 1 show the first-charge dialog instead of entering; position 2 and beyond enter as
     * usual. clickSource is set to 0 even when the dialog is shown.
     */
    private fun onTopItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        val model = adapterTop.data[pos];
        clickSource = 0
        if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded && !UserInfoManager.userInfo!!.isManager) {
            if (pos == 0 || pos == 1) {
                if (!firstChargeDialog.isAdded)
                    firstChargeDialog.show(requireFragmentManager())
                return
            }
        }
        viewModel.enterLiveRoom(model)
    }

    /**
     * Same gate as the top grid, applied to the bottom grid's first two positions.
     */
    private fun onBottomItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        val model = adapterBottom.data[pos];
        clickSource = 0
        if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded && !UserInfoManager.userInfo!!.isManager) {
            if (pos == 0 || pos == 1) {
                if (!firstChargeDialog.isAdded)
                    firstChargeDialog.show(requireFragmentManager())
                return
            }
        }
        viewModel.enterLiveRoom(model)
    }


    private fun onNewrecomItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        //直接点击头像进去的新人
        val model = newrecomAdapter.data[pos];
        // A value of 1 makes gotoRoom send only the new-recommendation list, with fromType "xr".
        clickSource = 1
        viewModel.enterLiveRoom(model)
    }


    /**
     * Each resume reloads the lists, asks for recharge status only while liveEnded is false, and
     * redraws the top grid.
     */
    override fun onResume() {
        super.onResume()
        Log.d("QWER", "onResume: ")
        viewModel.loadHomeLiveLists()
        if (!ConstantCacha.liveEnded)
            viewModel.loadRechargeStatus()
        adapterTop.notifyDataSetChanged()
    }

    /**
     * Source 0 joins top, bottom and main grid data in that order; unlike the random pool, top
     * cards with a null host are kept. Source 1 sends only the new-recommendation list.
     */
    override fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        val liveModelList: ArrayList<LiveModel> = arrayListOf()
        var fromType = "rm"
        if (clickSource == 0) {
            liveModelList.addAll(adapterTop.data)
            liveModelList.addAll(adapterBottom.data)
            liveModelList.addAll(adapter.data)
        } else if (clickSource == 1) {
            liveModelList.addAll(newrecomAdapter.data)
            fromType = "xr"
        }
        val postcard = ARouter.getInstance()
            .build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", fromType)
            .withSerializable("ROOM_LIST", liveModelList)
        // Navigation success does nothing; a failure is only logged.
        PRouter.navigate(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {
            }

            override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                LogUtil.e(message)
            }
        })
    }


    override fun fetchData() {
        lazyFetcher(null)
    }

    override fun onValueChange(value: String) {

    }

    /**
     * Only non-null results are cached, so a missing id is looked up again on each call; before
     * the view exists the result is null.
     */
    override fun findViewById(id: Int): View? {
        return viewCache[id] ?: let {
            view?.findViewById<View>(id)?.also { viewCache[id] = it }
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getPageType(): String {
        // Matches the default fromType "rm" that gotoRoom sends for hot-list clicks.
        return "rm"
    }

    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_hot_home
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    /**
     * Public and mutable; onMarqueeClick reads it by the marquee's click position.
     */
    val marqueeItems: MutableList<HomeTextBean> = mutableListOf()
    val themeConfig: ThemeConfig = ThemeConfig()

    private var title: String = ""


    /**
     * 滑动状态改变的监听
     */
    interface ChangeListener {
        /**
         * type is 0 while the background is fading and 1 once it is hidden.
         */
        fun onScrollChanged(type: Int)
    }

    /**
     * 设置监听
     */
    fun setChangeListenerRequired(changeListener: ChangeListener) {
        // Replaces any earlier listener; this is the same as assigning changeListener directly.
        this.changeListener = changeListener
    }
}
