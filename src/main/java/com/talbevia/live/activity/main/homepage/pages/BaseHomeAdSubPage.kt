/*
 * Shows a pull-to-refresh list of live anchors for one tab, optionally mixed with feed ads, and
 * opens a live room when an anchor is tapped. initData creates the adapter, initView binds it to a
 * SmartRefreshHelper whose loader calls viewModel.loadLiveList(tabType), and lazyFetcher or
 * fetchData start that refresh. Results come back through the observers in observeLiveData, which
 * turn models into rows, close the loading UI and, when ConstantCacha.isRecording is set, insert
 * ads. The companion refreshing flag is shared by every instance and decides whether new data
 * scrolls the list to the top.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.MultipleAnchorBean
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.event.MessageEvent
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.base.widget.TopSmoothScroller
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

abstract class BaseHomeAdSubPage<T : HomeSubPageViewModel> : BaseCommonSubPage<T>(){

    private var adView: View? = null
    /**
     * Rebuilt from each successful load; being lateinit, reading it before the first load throws.
     */
    lateinit var anchorList: ArrayList<MultipleAnchorBean>
    private lateinit var adapter: BaseQuickAdapter<MultipleAnchorBean, BaseViewHolder>
    /**
     * Created in initData only when ConstantCacha.isRecording is true; while it is null, loadAd
     * does nothing.
     */
    var newsFeedHelper: NewsFeedHelper? = null
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MultipleAnchorBean>
    var refreshListener: RefreshListener? = null
    /**
     * Kept apart from the parent's private cache, which goes unused because getViewById is
     * overridden here.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Cleared by the first success or error; until then no refresh event is posted and new data
     * never scrolls to the top.
     */
    private var isFirstLoad = true

    override fun lazyFetcher(savedInstanceState: Bundle?) {
        // Reloads after a result has arrived post START_REFRESH_LIVE; the refresh itself runs the
        // loader given to SmartRefreshHelper in initView.
        if (!isFirstLoad) {
            EventBus.getDefault().post(MessageEvent("START_REFRESH_LIVE"))
        }
        smartRefreshHelper.refresh()
    }

    override fun initData(argments: Bundle?) {
        // initView hands this adapter to SmartRefreshHelper, so initData has to run first or the
        // lateinit read fails.
        adapter = createAdapter()
        adapter.setEnableLoadMore(false)
        if (ConstantCacha.isRecording) {
            newsFeedHelper = NewsFeedHelper(
                requireContext(),
                lifecycle,
                EnvironmentConfig.CHAT_LIVING_MMESSAGE_AD,
                true
            )
        }
    }

    private fun toAnchorBeans(listData: List<LiveModel>): ArrayList<MultipleAnchorBean> {
        // Each LiveModel becomes a TYPE_ANCHOR row with no ad view; an empty list gives an empty
        // list.
        return ArrayList(listData.map {
            MultipleAnchorBean(MultipleAnchorBean.TYPE_ANCHOR, null, it)
        })
    }

    override fun observeLiveData() {
        viewModel.anchorLiveData.observe(this) { list ->
            if (this::smartRefreshHelper.isInitialized) {
                // Only a refresh flagged through the shared refreshing state, after the first
                // load, scrolls back to position 0.
                if (!isFirstLoad && refreshing) {
                    TopSmoothScroller.get().targetPosition = 0
                    (getViewById(R.id.recycler_view) as RecyclerView).layoutManager!!.startSmoothScroll(
                        TopSmoothScroller.get()
                    )
                }
                anchorList = toAnchorBeans(list)
                smartRefreshHelper.onFetchDataFinish(anchorList)
            }
            // refreshing is companion state, so clearing it here clears it for every other page
            // too.
            refreshing = false
            isFirstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
            //隐藏刷新进度
            EventBus.getDefault().post(MessageEvent("stopRotation"))

            if (ConstantCacha.isRecording) {
                //加载广告
                loadAd()
            }
        }

        viewModel.anchorErrorLiveData.observe(this) {
            if (this::smartRefreshHelper.isInitialized) {
                // On failure the helper shows its error state; unlike the success path, refreshing
                // is left unchanged.
                smartRefreshHelper.onFetchDataError()
            }
            isFirstLoad = false
            LoadingDialog.getInstance().cancelLoadingDialog()
        }

        viewModel.entenModelLiveData.observe(this) { wrap ->
            wrap?.let {
                gotoRoom(it)
            }
        }

        viewModel.blackDialogLiveData.observe(this) {
            //主播屏蔽禁止进入
            showProhibitDialog()
        }

        viewModel.showSecretDialogLiveModel.observe(this) {
            it?.let {
                showSecretDialog(it)
            }
        }
    }

    private fun loadAd() {
        // Ad width in dp is the screen width minus 18, e.g. a 360 dp screen gives 342; a height of
        // 0 is passed.
        val widthDp = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 18
        newsFeedHelper?.let { newsFeed ->
            newsFeed.loadAdList(
                arrayOf(
                    widthDp.toFloat(),
                    0f
                ), requireActivity(),
                { adView ->
                    if (adView != null) {
                        this.adView = adView
                        // The first ad goes in at index 4, as the fifth row, and the same adView
                        // is stored in every ad row.
                        adapter.addData(4, MultipleAnchorBean(MultipleAnchorBean.TYPE_AD, this.adView))

                        // Insert another ad after every 11 items following the previous one
                        val size = adapter.data.size
                        // size is read once, so rows added in the loop do not extend it; starting
                        // from 4, later ads land at 15, 26 and so on, with 10 rows between ads,
                        // e.g. size 30 gives ads at 4, 15 and 26.
                        var lastAdIndex = 4
                        for (index in 0 until size) {
                            if (index - lastAdIndex == 11) {
                                adapter.addData(index, MultipleAnchorBean(MultipleAnchorBean.TYPE_AD, this.adView))
                                lastAdIndex = index
                            }
                        }
                    } else {
                        this.adView = null
                    }
                }, { view ->
                    val data = adapter.data
                    // The second callback removes only the first row holding that exact view; any
                    // later rows sharing it stay.
                    for (index in data.indices) {
                        if (data[index].adView == view) {
                            adapter.remove(index)
                            break
                        }
                    }
                })
        }
    }

    /**
     * 进入直播间
     */
    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Works on a copy of the adapter rows; ad rows never go into the room list.
        var listData = ArrayList(adapter.data)
        var listRoom = ArrayList<LiveModel>()

        // On the gz tab only anchors whose online_live is "1" are listed; every other tab passes
        // all anchors.
        if (tabType.equals("gz")) {
            for (bean in listData) {
                if (bean.type == MultipleAnchorBean.TYPE_ANCHOR) {
                    if (bean.liveModel!!.online_live.equals("1")) { //在線才添加
                        listRoom.add(bean.liveModel!!)
                    }
                }
            }
        } else {
            for (bean in listData) {
                if (bean.type == MultipleAnchorBean.TYPE_ANCHOR) {
                    listRoom.add(bean.liveModel!!)
                }
            }
        }


        // The room screen receives the tapped model, the entry data, the source tab and the room
        // list under ROOM_LIST.
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel)
            .withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", tabType)
            .withSerializable("ROOM_LIST", listRoom)
        PRouter.navigate(context, postcard, object : PRouterCallBack {
        })
    }

    override fun initView(rootView: View) {
        // recycler_view and refresh_layout are cast without a null check, so the layout must
        // contain them; emptyView may be absent.
        smartRefreshHelper =
            SmartRefreshHelper(
                adapter,
                (getViewById(R.id.recycler_view) as RecyclerView), (getViewById(R.id.refresh_layout) as SmartRefreshLayout),
                getViewById(R.id.emptyView) as CommonEmptyView?,
                0,
                0,
                false
            ) { viewModel.loadLiveList(tabType) }
        // Ad rows have no click action; an anchor row's liveModel is expected to be non-null when
        // it starts room entry.
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val item = adapter.data[position];
            if (item.type == MultipleAnchorBean.TYPE_ANCHOR) {
                viewModel.enterLiveRoom(item.liveModel!!)
            }
        }
        (getViewById(R.id.recycler_view) as RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            // When scrolling stops or settles, reports true if the first laid-out child is not
            // adapter position 0, and false once the top row is back.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                    newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val firstChild = (recyclerView.layoutManager)!!.getChildAt(0)
                    if (firstChild != null) {
                        val firstChildPosition =
                            (recyclerView.layoutManager)!!.getPosition(firstChild)
                        refreshListener?.onScrolledFromTop(firstChildPosition != 0)
                    }
                }
            }

        })
    }

    fun setRefreshListenerChecked(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    abstract fun createAdapter(): BaseQuickAdapter<MultipleAnchorBean, BaseViewHolder>

    protected fun initAd() {
    }

    interface RefreshListener {
        fun onScrolledFromTop(aHasScrolledFromTop: Boolean)
    }

    protected fun showProhibitDialog() {
        // Tip dialog with only a confirm button, shown from blackDialogLiveData.
        val dialog = CommonTipDialog.TipBuild()
            .setTittle(requireActivity().getString(R.string.dailog_prohibit_goin))
            .setContent(requireActivity().getString(R.string.dialog_content_prohibit_goin))
            .isNeedCancelBtn(false)
            .build()
        dialog.show(supportFM)
    }

    //显示私密直播间密码弹框
    protected fun showSecretDialog(liveModel: LiveModel) {
        // Does nothing without a fragment manager; a String from the positive button is sent as
        // the room password.
        if (supportFM != null) {
            val dialog = SecretDialog()
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(
                    dialogFragment: DialogFragment,
                    t: Any
                ) {
                    if (t is String) {
                        viewModel.fetchEntenModel(liveModel, t)
                    }
                }
            })
            dialog.show(supportFM)
        }
    }

    /**
     * Drops the cached views so that a recreated view hierarchy is looked up anew.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    override fun fetchData() {
        lazyFetcher(null)
    }

    override fun getViewById(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            view?.findViewById(viewId) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        /**
         * One flag for all instances of every subclass, set from outside through setRefreshing and
         * cleared when any page receives anchor data.
         */
        private var refreshing = false

        val isRefreshing: Boolean
            get() = refreshing

        fun setRefreshing(refresh: Boolean) {
            refreshing = refresh
        }
    }

    /**
     * initView looks up recycler_view, refresh_layout and emptyView, so this layout is expected to
     * hold them.
     */
    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }


}
