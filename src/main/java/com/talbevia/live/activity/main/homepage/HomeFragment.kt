/*
 * Hosts a four-page ViewPager of live-list and room-list sub-pages under a tab strip built from
 * the titles array, plus header buttons, a sign-in view, a last-room banner and a daily-draw
 * entry. The sub-pages are added to the fragments list in initData, and initView hands that list
 * to the pager adapter and uses its size as the offscreen limit, so the list has to be filled
 * before initView runs. Page switches flow through onPageSelected, which tells the activity-scoped
 * DynamicPageVm the page, records statistics through the view model, and on page 2 may post
 * InviteRunnable. InviteRunnable shows an invite dialog at most once per day, keyed by a date
 * string kept in the "invite" preferences. The view model's config LiveData decides whether the
 * daily-draw view shows, and EventBus delivers page switches and live-refresh messages between
 * onCreate and onDestroy.
 */
package com.talbevia.live.activity.main.homepage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.BaseHomeAdSubPage
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.HomeLiveListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.MkfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import com.talbevia.live.dialog.InviteFriendRoomDialog
import com.talbevia.live.event.EventCurrentFragment
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.WebTransportModel
import com.example.basebean.bean.event.MessageEvent
import com.example.basebean.bean.im.IMConversationType
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.QiliaoIndicator
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.vm.GoRoomViewModel
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import com.galmeto.base.widget.SignView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import web.WebDialogFragment

class HomeFragment : BaseFragment<HomeSubPageViewModel>(), View.OnClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * Created in initData; reading either property before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hotHomePageFragment: HotHomePageFragment
    lateinit var makeFriendsFragment: MkfRoomFragment
    /**
     * Assigned only through setRefreshListener; the forwarding listeners that initData puts on the
     * sub-pages dereference it with !!.
     */
    var refreshListener: RefreshListener? = null
        private set
    private val goRoomViewModel by lazy {
        ViewModelProviders.of(this@HomeFragment).get(GoRoomViewModel::class.java)
    }
    private val enterRoomVm by lazy {
        ViewModelProviders.of(this@HomeFragment).get(EnterRoomVm::class.java)
    }
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. Because
     * lazy caches its first result, a first access while detached stores null for good, and every
     * later call is skipped.
     */
    private val mDynamicPageVm by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(DynamicPageVm::class.java)
        }
    }
    /**
     * A single instance is posted with a delay, so run() checks the page, the resumed state and
     * the date again, because the user may have left page 2 before it fires.
     */
    private val inviteRunnable = InviteRunnable()
    val themeConfig = ThemeConfig()
    /**
     * Its size is the tab count returned by the navigator adapter, and tab index i switches the
     * pager to fragments[i], so both lists must keep the same order.
     */
    private val titles = arrayOf("直播", "聊天", "才艺", "最新")
    private val fragments = ArrayList<BaseFragment<*>>()
    /**
     * Set by the hot page's scroll callback; nothing in this class reads it.
     */
    var currentIndex = 1

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Reports "rm", "zx" and "fj" for pages 0, 1 and 2. Page 3 sends no report. Page 2 also
     * schedules the day's invite.
     */
    override fun onPageSelected(position: Int) {
        // Null when DynamicPageVm could not be obtained; the statistics below are still recorded
        // in that case.
        mDynamicPageVm?.setCurrentPage(position)
        when (position) {
            1 -> {
                viewModel.recordLiveListStatistics("zx", "1")
            }
            2 -> {
                viewModel.recordLiveListStatistics("fj", "1")
                LogUtil.log("onPageSelected 11")
                if (position == 2) {
                    // Requires a logged-in user; a null loginModel throws here.
                    val jyInviteInfo = UserInfoManager.loginModel!!.jyInviteInfo
                    // The invite is considered only when the user has no usable jy invite: no
                    // info, an empty auid, an auid of "0", or is_jylive other than 1. For example
                    // auid "0" with is_jylive 1 still qualifies.
                    if (jyInviteInfo == null
                        || TextUtils.isEmpty(UserInfoManager.loginModel!!.jyInviteInfo.auid)
                        || UserInfoManager.loginModel!!.jyInviteInfo.auid == "0"
                        || UserInfoManager.loginModel!!.jyInviteInfo.is_jylive != 1
                    ) {
                        // If the stored date equals today's yyyy-MM-dd string, the dialog was
                        // already shown today and nothing is posted.
                        if (SpUtil.getInstance("invite").getString("openTime", "2019-11-28") != SimpleDateFormat("yyyy-MM-dd").format(
                                Date()
                            )
                        ) {
                            // Waits 3000 ms before trying to show the dialog.
                            MainThreadHelper.postDelayed(inviteRunnable, 3000)
                        }
                    }
                } else {
                    MainThreadHelper.removeCallbacks { inviteRunnable }
                }
            }
            0 -> {
                viewModel.recordLiveListStatistics("rm", "1")
                // The daily draw view is shown again on page 0 only when the config shows it.
                if (viewModel.configLiveModel.value?.isShowDailyDraw == true) mainWebpView.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks { inviteRunnable }
    }

    /**
     * Returns early when the synthetic view is null, meaning the view is not created yet or is
     * already destroyed. Tab 1 is given the same normal and selected colour, so its selection is
     * not shown by colour, while every other tab uses color_13 when selected.
     */
    fun updateTabColors() {
        if (ivMine == null) {
            return
        }
        ivMine.setImageResource(R.drawable.icon_home_me)
        vpHomePages.getCurrentItem()
        for (view in tabTitleViews) {
            val indexOf = tabTitleViews.indexOf(view)
            view.setNormalColor(resources.getColor(R.color.color_12_text))
            if (indexOf == 1) {
                view.setSelectedColor(resources.getColor(R.color.color_12_text))
            } else {
                view.setSelectedColor(resources.getColor(R.color.color_13_text))
            }
        }
    }

    /**
     * The dialog shows only while page 2 is current and the fragment is resumed. Today's date is
     * written only when makeFriendsFragment returns a room, so with no room the next selection of
     * page 2 tries again.
     */
    inner class InviteRunnable : Runnable {
        override fun run() {
            if (vpHomePages.getCurrentItem() == 2 && isResumed()) {
                val lastOpen = SpUtil.getInstance("invite").getString("openTime", "2019-11-28")
                val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
                if (lastOpen != today) {
                    val model = makeFriendsFragment.getInviteRoom()
                    if (model != null) {
                        SpUtil.getInstance("invite").putString("openTime", today)
                        val dialog = InviteFriendRoomDialog()
                        dialog.setLiveModel(model)
                        dialog.show(getSupportFM())
                    }
                }
            }
        }

    }

    /**
     * A null emission throws at bean!!. Each emission with isShowDailyDraw true calls
     * showDailyDraw again, which re-sends its statistics request.
     */
    override fun observeLiveData() {
        viewModel.configLiveModel.observe(this, Observer { bean ->
            if (bean!!.isShowDailyDraw) {
                showDailyDraw()
            } else {
                mainWebpView.setVisibility(View.GONE)
            }

        })
    }

    /**
     * On an account switch the view model reloads its config; the login and logout callbacks do
     * nothing.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onLogin(loginModel: LoginModel) {}

        override fun onLoginOut() {}

        override fun onSwitch(loginData: LoginModel) {
            viewModel.loadGoldenAutumnConfig()
        }

    }
    /**
     * updateTabColors takes each view's position in this list as its tab index, which relies on
     * setupNavigator clearing the list before the views are created again.
     */
    var tabTitleViews: ArrayList<ScaleTransitionPagerTitleView> = ArrayList()
    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        // Each tab gets 22-unit text with 10 dp of horizontal padding and the default colours;
        // updateTabColors later changes the selected colour of tab 1.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.setText(titles[index])
            simplePagerTitleView.setTextSize(22f)
            val padding = ViewUtil.dp2px(10f)
            simplePagerTitleView.setPadding(padding, 0, padding, 0)
            LogUtil.log("getTitleView indexv--> $index")
            // Every title view the navigator creates is appended; setupNavigator clears the list
            // before a navigator creates them again.
            tabTitleViews.add(simplePagerTitleView)
            simplePagerTitleView.setNormalColor(resources.getColor(R.color.color_12_text))
            simplePagerTitleView.setSelectedColor(resources.getColor(R.color.color_13_text))
            // Tapping a title selects the matching pager page; ViewPagerHelper.bind then moves the
            // indicator to follow.
            simplePagerTitleView.setOnClickListener { v -> vpHomePages.setCurrentItem(index) }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return QiliaoIndicator(context)
        }

    }

    /**
     * The order of the four add calls fixes the page index used by onPageSelected, reloadHotPage
     * and the titles array.
     */
    override fun initData(argments: Bundle?) {
        hotHomePageFragment = HotHomePageFragment()
        makeFriendsFragment = MkfRoomFragment()
        fragments.add(HomeLiveListFragment())
        fragments.add(LTfRoomFragment())
        fragments.add(CYfRoomFragment())
        fragments.add(NewestFragment())

        // Only pages that are BaseHomeSubPage get a forwarding listener; other pages never reach
        // refreshListener.
        fragments.forEach { f: BaseFragment<*> ->
            if (f is BaseHomeSubPage) {
                f.setRefreshListener(object : BaseHomeSubPage.RefreshListener {
                    override fun onRefresh(refresh: Boolean) {
                        // Throws if a sub-page refreshes before setRefreshListener has been
                        // called.
                        refreshListener!!.onRefresh(refresh)
                    }
                })
            }
        }
        // Both branches do the same thing: store the index and recolour the tabs.
        hotHomePageFragment.setChangeListenerRequired(object : HotHomePageFragment.ChangeListener {
            override fun onScrollChanged(index: Int) {
                this@HomeFragment.currentIndex = index
                if (index == 0) {
                    updateTabColors()
                } else {
                    updateTabColors()
                }
            }

        })
        // Opening the sign web shows a dialog; once signing is finished the user config is
        // reloaded.
        signView.setOnCallback(object : SignView.CallBackSign {
            override fun openSignWeb() {
                openSignInWeb()
            }

            override fun signOver() {
                viewModel.loadUserConfig()
            }
        })
    }

    /**
     * Shown through childFragmentManager, so the dialog is tied to this fragment's lifecycle.
     */
    fun openSignInWeb() {
        val model = WebTransportModel()
        model.url = WebUrlConfig.SIGN_IN
        val fragment = WebDialogFragment.newInstance()
        fragment.setWebTransportModel(model)
        fragment.show(childFragmentManager)
    }


    /**
     * The banner reads a JSON room from the "lastliveRoome" preferences. It is hidden when that
     * string is empty or when the "isShow" flag is false, and the flag defaults to true.
     */
    override fun onResume() {
        super.onResume()
        //判断lastliveroom是否要展示
        val lastRoom = SpUtil.getInstance("lastliveRoome").getString("room", "")
        val isShow = SpUtil.getInstance("lastliveRoome").getBoolean("isShow", true)
        LogUtil.log("lastLive $lastRoom")
        if (TextUtils.isEmpty(lastRoom) || !isShow) {
            lastLiverRoom.setVisibility(View.GONE)
        } else {
            lastLiverRoom.setVisibility(View.VISIBLE)
            // The stored JSON is parsed into a LiveModel each time the fragment resumes.
            val liveModel = JsonUtil.fromJson(lastRoom, LiveModel::class.java)
            lastLiverRoom.setLiveModel(liveModel, getSupportFM())
            // Visibility is set again 300 ms later, after the model has been bound.
            lastLiverRoom.postDelayed({ lastLiverRoom.setVisibility(View.VISIBLE) }, 300)
        }

        // Reloaded on every resume, so the configLiveModel observer re-evaluates the daily-draw
        // view.
        viewModel.loadUserConfig()
        signView.refresh()
    }

    /**
     * The cast throws ClassCastException if page 0 is not a HomeLiveListFragment. When that page
     * has no view model, both loads are skipped.
     */
    fun reloadHotPage() {
        (fragments[0] as HomeLiveListFragment).viewModel?.run { loadLiveGuanzhuList(); loadHomeLiveLists() }
    }

    /** The live tab shows that a page refreshes: the lists that come next show from their top. */
    fun startRefresh() = BaseHomeAdSubPage.setRefreshing(true)

    /**
     * The refreshing flag is set on BaseHomeAdSubPage itself, so it applies to every such page at
     * once.
     */
    fun stopRefresh() = BaseHomeAdSubPage.setRefreshing(false)

    /**
     * Refreshes hotHomePageFragment, which is not one of the pager pages in fragments.
     */
    fun reloadMakeFriendsPage() {
        hotHomePageFragment.refreshPage()
    }

    fun setRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    /**
     * pre_add is added as a lifecycle observer so it follows this fragment's lifecycle.
     */
    override fun initView(rootView: View?) {

        lifecycle.addObserver(pre_add)
        pre_add.setUid(UserInfoManager.getUserId().toString())
        // A limit equal to the page count (four) keeps every sub-page alive while the user swipes.
        vpHomePages.setOffscreenPageLimit(fragments.size)
        val mMainTabPagerAdapter = CommonPagerAdapter(fragments, getSupportFM())
        vpHomePages.setAdapter(mMainTabPagerAdapter)

        // The navigator is installed before ViewPagerHelper.bind links miHomeTabs to the pager.
        setupNavigator()

        ViewPagerHelper.bind(miHomeTabs, vpHomePages)
        // Page 0 is selected before this fragment is registered as a page listener, so
        // onPageSelected does not run for the first page.
        vpHomePages.setCurrentItem(0)
        vpHomePages.addOnPageChangeListener(this)

    }

    /**
     * Clearing first stops a second navigator's title views from piling onto the old ones.
     */
    fun setupNavigator() {
        tabTitleViews.clear()
        val commonNavigator = CommonNavigator(getContext())
        // A pivot of 0.7 controls where the selected tab settles when the strip scrolls.
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        miHomeTabs.setNavigator(commonNavigator)
    }

    /**
     * Recolours the tabs before the base class handles the visibility change.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            updateTabColors()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Clicks from both header icons are routed to onClick, and the seasonal config is loaded once
     * the view data is set.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        ivMine.setOnClickListener(this)
        ivGuild.setOnClickListener(this)
        viewModel.loadGoldenAutumnConfig()
    }

    /**
     * Views are matched by identity against the synthetic references; any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            ivMine -> {
                PRouter.navigate(requireContext(), "/home/mine")
            }
            ivGuild -> {
                // When GuildInfoManager reports normal, the guild application list opens;
                // otherwise the guild's group chat opens with its group id.
                if (GuildInfoManager.isNormal()) {
                    val postcard = ARouter.getInstance().build("/guild/ApplyGuildList")
                        .withString("from", "home")
                    PRouter.navigate(context, postcard)
                } else {
                    val postcard = ARouter.getInstance()
                        .build("/message/group_chat")
                        .withSerializable("conv_type", IMConversationType.Group)
                        .withString("conv_peer", GuildInfoManager.getGroupId())
                    PRouter.navigate(context, postcard)
                }
            }
        }
    }

    fun updateRecharge() {
        if (vpHomePages != null) {
            vpHomePages.getCurrentItem()
        }

    }

    /**
     * Default thread mode delivers on the posting thread, so this event must be posted from the
     * main thread. ViewPager clamps an out-of-range index. With no view, the event is ignored.
     */
    @Subscribe
    fun onEvent(eventCurrentFragment: EventCurrentFragment) {
        vpHomePages?.setCurrentItem(eventCurrentFragment.index)
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
     * exists; the handlers use null-safe view access for that reason.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registEventBus(this)
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        // The view may already be gone here, so the timer is stopped only when signView still
        // exists.
        if (signView!=null){
            signView.stopTimer()
        }
        UserStatusMonitor.register(userStatusListener, false)
        super.onDestroy()
    }


    /**
     * Implemented by the host and set through setRefreshListener; it receives every sub-page
     * refresh flag.
     */
    interface RefreshListener {
        fun onRefresh(flag: Boolean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLast(msg: MessageEvent) {
        // Only the "START_REFRESH_LIVE" message is handled. A hidden banner, or one with no view,
        // is not refreshed.
        if (msg.message == "START_REFRESH_LIVE") {
            LogUtil.log("refresh_last")
            if (lastLiverRoom?.isShown() == true) {
                lastLiverRoom.refresh()
            }
        }
    }

    /**
     * Each call reloads the animation, replaces the click listener and sends a statistics request;
     * a failed request only prints its stack trace.
     */
    fun showDailyDraw() {
        mainWebpView.setVisibility(View.VISIBLE)
        LogUtil.log("refresh_DAILY_DRAW")
        mainWebpView.loadRes(R.drawable.day_lucy)
        mainWebpView.setAutoPlay(true)
        mainWebpView.setOnClickListener {
            openFlowerDraw(it)
        }


        ReposityManager.getInstance().getRepository(UserReposity::class.java)
            .liveListStatistics(UserInfoManager.getUserId(), "2", "mrhl")
            .subscribe({ }, { it.printStackTrace() })
    }

    /**
     * The clicked view is not used; the dialog always opens FLOWER_DRAW through the child fragment
     * manager.
     */
    private fun openFlowerDraw(view: View?) {
        val model = WebTransportModel()
        model.url = WebUrlConfig.FLOWER_DRAW
        val fragment = WebDialogFragment.newInstance()
        fragment.setWebTransportModel(model)
        fragment.show(getChildFragmentManager())
    }

    private fun updateNewAccountAnimation(lottieAnimationView: LottieAnimationView, isNew: Boolean) {
        if (isNew) {
            lottieAnimationView.setVisibility(View.VISIBLE)
            lottieAnimationView.setImageAssetsFolder("newaccount")
            lottieAnimationView.setAnimation("newaccount.json")
            lottieAnimationView.loop(true)
            lottieAnimationView.playAnimation()
        } else {
            lottieAnimationView.setVisibility(View.GONE)
            lottieAnimationView.cancelAnimation()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
