/*
 * Shows a searchable list of live rooms and users. Its default view is a two-column grid of top
 * live rooms from the view model, and when the recording flag is set, native ads are inserted into
 * that grid. A keyword search swaps in a single-column list of user results, and emptying the
 * search box brings back recommended anchors. The view model pushes results back through LiveData
 * and listener callbacks, which switch the recycler view's adapter and layout manager in place.
 * The same hotRoomAdapter data drives the grid, the ad insertion and the room list handed to the
 * live room screen.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.HotRoomAdapterNew
import com.talbevia.live.activity.main.homepage.adapter.MultipleAnchorBean
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.ReItemDecoration
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.SearchModel
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.readerAds.news_feed.NewsFeedHelper
import com.quararen.toast.ToastUtil
import com.quararen.ut.ScreenUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.module.search.SearchActivity
import com.galmeto.module.search.SearchViewModel
import com.galmeto.module.search.adapter.SearchAdapter
import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.coroutines.delay

class SearchFragment : BaseFragment<SearchViewModel>() {

    /**
     * Created only in initData when ConstantCacha.isRecording is set; otherwise it stays null and
     * no banner loads.
     */
    private var bannerAdHelper: BannerAdHelper? = null
    /**
     * Null unless initData ran with the recording flag set, in which case loadFirstAd's run block
     * does nothing.
     */
    var newsFeedHelper: NewsFeedHelper? = null
    /**
     * Most recent native ad view delivered by the news feed helper.
     */
    private var adView: View? = null

    private lateinit var searchAdapter: SearchAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Last non-empty text typed in the search box, reused when the search/cancel button is tapped.
     */
    private var keyword: String = ""
    /**
     * Shared by the grid, the ad insertion in loadFirstAd and the ROOM_LIST passed to the live
     * room in gotoRoom, so changes to its data show up in all three.
     */
    var hotRoomAdapter = HotRoomAdapterNew();
    /**
     * Obtained lazily and scoped to this fragment; only its recharge LiveData is used here.
     */
    private val chargeVm: HomeSubPageViewModel by lazy {
        ViewModelProviders.of(this).get(HomeSubPageViewModel::class.java);
    }

    /**
     * Created on first use; when the dialog fires its callback, the top live list is requested
     * again.
     */
    private val firstChargeDialog: FirstChargeDialog by lazy {
        FirstChargeDialog().apply {
            setCallback {
                viewModel.loadTopLives()
            }
        }
    }

    override fun observeLiveData() {

        // The view model emits an enter-room wrapper once the user may enter a room; null
        // emissions are ignored.
        viewModel.entenModelLiveData.observe(this, androidx.lifecycle.Observer {
            it?.let {
                gotoRoom(it)
            }
        })
        viewModel.setSearchResultListener(object : SearchViewModel.SearchResultListener {
            override fun onSearchResults(modList: List<SearchModel>) {
                // Each result set replaces the hot room grid with a single-column list, so the
                // adapter and layout manager are swapped back whenever results arrive.
                search_recycler_view.let {
                    //切换列表
                    search_recycler_view.layoutManager = linearLayoutManager
                    search_recycler_view.adapter = searchAdapter
                    searchAdapter.setNewData(modList)
                    search_tip?.visibility = View.GONE
                    updateEmptyState(modList)
                }

            }
        })
        // Every top-lives emission rebuilds the grid from scratch. Anchors take one of the two
        // spans and any other item type, such as an ad, spans the full row.
        viewModel.topLiveData.observe(this, androidx.lifecycle.Observer { liveModelList ->
            search_recycler_view.adapter = hotRoomAdapter
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemType = hotRoomAdapter.getItemViewType(position)
                    return when (itemType) {
                        MultipleAnchorBean.TYPE_ANCHOR -> 1
                        else -> 2
                    }
                }
            })
            search_recycler_view.layoutManager = gridLayoutManager
            // Replaces all earlier items, including ads inserted before, so ads are inserted again
            // below only if recording is on.
            hotRoomAdapter.setNewData(liveModelList.toAnchorBeans())
            hotRoomAdapter.setViewType(0)
            if (ConstantCacha.isRecording) {
                loadFirstAd()
            }
        })

        viewModel.setFollowResultListener(object : SearchViewModel.FollowResultListener {
            override fun onFollowResult(
                searchModel: SearchModel,
                position: Int,
                type: SearchActivity.Type
            ) {
                // Only plain search results update a row. A follow from the recommend list leaves
                // the adapter untouched, and the position must still index searchAdapter.data.
                when (type) {
                    SearchActivity.Type.SearchType -> {
                        //关注数据更新
                        searchAdapter.data[position].setFollow(true)
                        //刷新指定position
                        searchAdapter.notifyItemChanged(position)
                    }
                    SearchActivity.Type.SearchRecommendType -> {
                        //搜索推荐列表关注
                    }
                }
            }
        })

        // Stores the recharge state in ConstantCacha.liveEnded, which the hot room click handler
        // reads to decide whether to show the first-charge dialog.
        chargeVm?.isRechargeLiveData?.observe(this, androidx.lifecycle.Observer {
            it?.let {
                ConstantCacha.liveEnded = it.isRecharge()
                if (firstChargeDialog.isAdded)
                    firstChargeDialog.dismiss()
            }
        })
    }

    /**
     * Wraps every LiveModel as an anchor-type bean and returns a fresh ArrayList; an empty list
     * gives an empty result.
     */
    private fun List<LiveModel>.toAnchorBeans(): ArrayList<MultipleAnchorBean> {
        val beans = ArrayList<MultipleAnchorBean>(size)
        for (liveModel in this) {
            beans.add(MultipleAnchorBean(type = MultipleAnchorBean.TYPE_ANCHOR, liveModel = liveModel))
        }
        return ArrayList(beans)
    }

    /**
     * Copies the current grid items, ads included, as the room list for the viewer screen. Routing
     * failures are only logged and success does nothing further.
     */
    fun gotoRoom(data: SearchViewModel.EnterRoomWrap) {
        val list = ArrayList<MultipleAnchorBean>()
        list.addAll(hotRoomAdapter.data)
        val postcard =
            ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                .withParcelable("liveModel", data.liveModel)
                .withSerializable("entenModel", data.entenModel)
                .withSerializable("fromType", "rm")
                .withSerializable("ROOM_LIST", list)
        PRouter.navigate(context, postcard, object : PRouterCallBack {
            override fun onError(type: PRouterCallBack.TYPE?, s: String?) {
                LogUtil.e(s)
            }

            override fun onSuccess() {

            }

        })
    }

    /**
     * An empty result list hides the recycler view and shows emptyView; any result does the
     * reverse.
     */
    private fun updateEmptyState(activities: List<SearchModel>) {
        if (activities.isEmpty()) {
            search_recycler_view.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            search_recycler_view.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Width is the screen width in dp minus 6, passed with a second value of 0f. The first
     * callback inserts each delivered ad, and the second removes the item that holds a given ad
     * view.
     */
    fun loadFirstAd() {
        var adWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()).toFloat() - 6
        newsFeedHelper?.run {
            this.loadAdList(arrayOf(adWidth, 0f), requireActivity(), {
                it?.let {
                    adView = it;
                    // Trace with 10 anchors: an ad goes in at index 4, making 11 items. The loop
                    // then runs i from 2 to 9 and inserts again only at i = 8, so ads sit at 4 and
                    // 8 with three anchors between them. With exactly 4 anchors, the ad is
                    // appended at the end.
                    if (hotRoomAdapter.data.size >= 4) {
                        val count = hotRoomAdapter.data.size;
                        hotRoomAdapter.addData(
                            4,
                            MultipleAnchorBean(type = MultipleAnchorBean.TYPE_AD, adView = it)
                        )
                        var lastPos = 4
                        for (i in 2 until count step 1) {
                            if (i - lastPos == 4) {
                                hotRoomAdapter.addData(
                                    i,
                                    MultipleAnchorBean(
                                        type = MultipleAnchorBean.TYPE_AD,
                                        adView = it
                                    )
                                )
                                lastPos = i
                            }
                        }
                    }
                }

            }, {

                // Only the first item whose adView matches is removed; if none matches, removePos
                // stays -1 and nothing is removed.
                var removePos: Int = -1
                hotRoomAdapter.data.apply {
                    for ((pos, value) in this.withIndex()) {
                        if (value.adView == it) {
                            removePos = pos;
                            break
                        }
                    }
                }.takeIf {
                    removePos != -1
                }?.let { hotRoomAdapter.remove(removePos) }

            })
        }
    }


    /**
     * Starts the top lives request and installs the hot room grid as the default display before
     * any search is run.
     */
    override fun initView(rootView: View) {
        viewModel?.loadTopLives()
        searchAdapter = SearchAdapter()
        gridLayoutManager = GridLayoutManager(context, 2)
        //布局管理器 双列
        linearLayoutManager = LinearLayoutManager(context)
        //默认列表样式
        search_recycler_view.adapter = hotRoomAdapter
        var gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = hotRoomAdapter.getItemViewType(position)
                return when (itemType) {
                    MultipleAnchorBean.TYPE_ANCHOR -> 1
                    else -> 2
                }
            }
        })
        search_recycler_view.layoutManager = gridLayoutManager

        search_recycler_view.addItemDecoration(ReItemDecoration())
        // Child clicks on a result either follow that user, with the position passed so
        // onFollowResult can refresh the row, or open the user's home page with uid converted by
        // toInt.
        searchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val searchModel = searchAdapter.data.get(position)
            searchModel?.let {
                when (view.id) {
                    R.id.tvFollow -> {  //关注用户
                        viewModel.followUser(searchModel, position, SearchActivity.Type.SearchType)
                    }
                }
                when (view.id) {
                    R.id.searchCover -> {  //跳转到用户个人中心
                        PRouter.navigate(
                            context,
                            ARouter.getInstance().build("/userCenter/userHome")
                                .withInt("uid", searchModel.uid.toInt())
                        );
                    }
                }
            }

        }
        // Only anchor items react. While ConstantCacha.liveStarted is true and liveEnded is false,
        // a non-manager tapping either of the first two rooms gets the first-charge dialog instead
        // of entering.
        hotRoomAdapter.setOnItemClickListener { adapter, view, position ->
            val data = hotRoomAdapter.data.get(position)
            if (data.type == MultipleAnchorBean.TYPE_ANCHOR) {
                if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded) {
                    if (!UserInfoManager.getUserInfo()!!.isManager && (position == 0 || position == 1)) {
                        firstChargeDialog.show(requireFragmentManager())
                        return@setOnItemClickListener
                    }
                }

                viewModel.enterLive(data.liveModel!!)
            }
        }
        //item 点击前往个人信息界面
        searchAdapter.setOnItemClickListener { _, _, position ->
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/userCenter/userHome")
                    .withInt("uid", searchAdapter.data.get(position).uid.toInt())
            );
        }

        // 监听键盘输入法上的搜索按钮
        et_search_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty keyword shows a toast and starts no search. Every branch returns false,
                // so the editor action is never reported as consumed.
                keyword = et_search_edit.text.toString()
                if (keyword.isEmpty()) {
                    ToastUtil.show(context, R.string.search_toast_tips);
                    return@setOnEditorActionListener false
                }
                //开始搜索
                viewModel?.searchByKeywords(keyword)
            }
            false
        }
        // The cancel button doubles as a search button. Its label switches to the search text
        // while the box has content and back to cancel when it is cleared, and an empty box also
        // reloads recommended anchors.
        et_search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! > 0) {
                    keyword = s.toString()
                    ivClear?.visibility = View.VISIBLE
                    tv_search_cancel?.setText(R.string.search_txt)
                } else {
                    //输入框内容为空
                    viewModel.loadRecommendedAnchors()
                    search_tip?.visibility = View.VISIBLE
                    ivClear?.visibility = View.GONE
                    tv_search_cancel?.setText(R.string.cancel);
                    emptyView.visibility = View.GONE
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The branch is chosen by the button's current label. Otherwise the box is cleared, which
        // also fires the empty branch of the text watcher, and the top lives grid is restored.
        tv_search_cancel.setOnClickListener {
            if (tv_search_cancel.getText() == getString(R.string.search_txt)) {
                viewModel.searchByKeywords(keyword)
            } else {
                et_search_edit.setText("");
                viewModel.loadTopLives()
                search_recycler_view.visibility = View.VISIBLE
                this@SearchFragment.gridLayoutManager = GridLayoutManager(context, 2)
                search_recycler_view.adapter = hotRoomAdapter
                var gridLayoutManager = GridLayoutManager(context, 2)
                gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val itemType = hotRoomAdapter.getItemViewType(position)
                        return when (itemType) {
                            MultipleAnchorBean.TYPE_ANCHOR -> 1
                            else -> 2
                        }
                    }
                })
                search_recycler_view.layoutManager = gridLayoutManager
            }

        }

        ivClear.setOnClickListener {
            et_search_edit.setText("")
        }

    }


    /**
     * Ad helpers exist only when the recording flag is set. The banner helper's refresh listener
     * loads the banner again, and one load starts right away.
     */
    override fun initData(argments: Bundle?) {
        if (ConstantCacha.isRecording) {
            newsFeedHelper = NewsFeedHelper(
                requireContext(),
                lifecycle,
                EnvironmentConfig.SEARCH_MMESSAGE_AD,
                true
            )
            bannerAdHelper =
                BannerAdHelper(
                    requireContext(),
                    30 * 1000,
                    lifecycle,
                    EnvironmentConfig.SEARCH_BANNER_AD
                )
            bannerAdHelper?.setOnRefreshListener {
                loadBannerAd()
            }
            loadBannerAd()
        }

    }


    /**
     * launchWhenStarted holds the work until the fragment is at least started. After a 1000 ms
     * delay, the banner is sized to the screen width in dp minus 20 and loaded into
     * bannerContainer.
     */
    private fun loadBannerAd() {
        lifecycleScope.launchWhenStarted {
            delay(1000)
            var adWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 20
            bannerAdHelper?.run {
                this.loadBanner(adWidth, 2.30769, bannerContainer, requireActivity())
            }
        }
    }


    /**
     * Starts with recommended anchors, the same list shown again whenever the search box is
     * emptied.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

        viewModel?.loadRecommendedAnchors()
    }

    /**
     * Public entry point for other screens to refresh the hot room grid through the topLiveData
     * observer.
     */
    fun reloadTopLives() {
        viewModel?.loadTopLives()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Layout whose synthetic view references, such as search_recycler_view and et_search_edit, the
     * rest of the fragment uses.
     */
    override fun requestLayoutId(): Int {
        return R.layout.fragment_search
    }

}
