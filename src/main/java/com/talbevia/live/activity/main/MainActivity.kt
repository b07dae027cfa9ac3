/*
 * Hosts the app's main screen: a ViewPager of tab fragments driven by a custom bottom bar, an IM
 * login that starts while the activity is being created, and a set of MainViewModel observers that
 * show dialogs and toggle views. Refresh calls made in onResume and initView come back through the
 * LiveData observers registered in observeLiveData. Those handlers write flags into ConstantCacha
 * (liveStarted, liveEnded, showTrance, socketType and others), and tab selection, the delayed tab
 * timers and onResume read the same flags later. Every room entry goes through viewModel.enterRoom
 * with a LifeCircleCall callback, which ends in openRoomFromList building a router postcard.
 * Registrations made during setup (user status listener, EventBus, IM login callback, broadcast
 * receiver) are undone in onDestroy.
 */
package com.talbevia.live.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseHomeSubPage
import com.talbevia.live.activity.main.homepage.pages.HomeLiveListFragment
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.GuideMaotaiDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.example.basebean.ConstantCacha
import com.example.basebean.UserType
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.SignList
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.event.MessageEvent
import com.hapi.player.video.list.ListEngineManager
import com.im.libim.IMManagerUser
import com.im.libim.SdkConfig
import com.im.libim.UserinfoProvider
import com.im.libim.iminterface.IMTIMCallBack
import com.quararen.beautify.BeautifyManager
import com.quararen.beautify.BeautyConfig
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.moment.dynamic.DynamicPageVm
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.GameImManager
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.LoadDialogNoCancal
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.TranceDialog
import com.galmeto.base.dialog.WebViewDailog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.ThemeConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.RoomStartCheckHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.helper.UserStatusMonitor
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.SocketIOUtilsNew
import com.galmeto.biz.login.ProtocolAgainTipDialog
import com.galmeto.biz.login.ProtocolTipDialog
import com.galmeto.bzupdate.UpdateHelper
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.IMManager
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.maotai.MaotaiHelper
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.entrance.RootFragment
import com.snail.antifake.jni.EmulatorDetectUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import com.tencent.tauth.Tencent
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import web.OpenLiveRoomReceiver

/**
 * showDialog comes from MomentFragment.ShowDialog and hasCharge from TranceDialog.ChargeCallback.
 * They route into showTranceDialog and loadRandomLiveRoom respectively.
 */
class MainActivity : BaseActivity<MainViewModel>(),
    MomentFragment.ShowDialog, TranceDialog.ChargeCallback, BaseDialogFragment.BaseDialogListener {

    /**
     * Created once in initView and reused for every showing; showTranceDialog checks isAdded so
     * the single instance is never shown twice at once.
     */
    lateinit var tranceDialog: TranceDialog
    lateinit var homeFragment: HomeFragment
    lateinit var roomFragment: RootFragment
    lateinit var momentFragment: MomentFragment
    lateinit var searchFragment: SearchFragment
    private lateinit var pageAdapter: CommonPagerAdapter
    private var homeLiveListFragment: HomeLiveListFragment? = null
    private lateinit var momentVideoFragment: MomentVideoFragment
    /**
     * Last pager position accepted by onPageSelected; when a live tab is blocked, the pager is
     * sent back to this index.
     */
    private var pageIndex = 0
    var loadDialog: LoadDialogNoCancal? = null
    /**
     * Mirrors HomeFragment's refresh state and is written only by its RefreshListener; the home
     * tab click handler and resetTabIcons read it to choose behaviour and icons.
     */
    var refreshing: Boolean = false
    /**
     * Rebuilt on each home tab tap made while refreshing; cancelled by taps on other tabs, by the
     * "stopRotation" event and when refreshing turns off.
     */
    var rotationAnimator: ObjectAnimator? = null
    /**
     * Set in onPageSelected. The 2-second delayed runnables re-check these flags, so a dialog
     * appears only if the matching tab is still selected when the delay runs out.
     */
    var onVideoTab = false
    var onHomeTab = false
    /**
     * Pager order is 0 momentVideoFragment, 1 momentFragment, 2 homeFragment, then searchFragment
     * at 3 only when showSearchTab is set, then the conversation list at 3 or 4; other code
     * indexes this list with those fixed numbers.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()

    /**
     * Scoped to this activity through ViewModelProviders.of(this), so any fragment that asks for
     * it with this activity gets the same instance; it is told whether position 0 is selected.
     */
    private val dynamicPageVm: DynamicPageVm by lazy {
        ViewModelProviders.of(this).get(DynamicPageVm::class.java)
    }

    /**
     * Shows the loading dialog and registers imLoginCallback before IM init runs, so the callback
     * is in place by the time init starts; both callback branches dismiss that dialog.
     */
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        LogUtil.d("MainActivity --- onActivityCreateStart")
        loadDialog = LoadDialogNoCancal(this)

        EmotionHelper.getInstance().init()
        // Customer service gets the three-argument init only when both the app key and the group
        // id are non-empty; otherwise it gets the two-argument init with null.
        if (TextUtils.isEmpty(EnvironmentConfig.ZHICHI_APP_KEY) || TextUtils.isEmpty(EnvironmentConfig.ZHICHI_GROUP_ID)) {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), null)
        } else {
            CustomerserviceManager.getInstance().init(AppCache.getContext(), EnvironmentConfig.ZHICHI_APP_KEY, EnvironmentConfig.ZHICHI_GROUP_ID)
        }
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
        // If there is no login model, the safe call yields null and toString turns it into the
        // text "null", which becomes the user id.
        CrashReport.setUserId(UserInfoManager.getLoginModel()?.uid.toString())

        MediaManager.init(AppCache.getContext())
        //美颜
        initBeautify()
        TXLiveBase.getInstance().setLicence(AppCache.getContext()/*这里传入App的ApplicationContext*/, EnvironmentConfig.TX_LICENCE/*您的Licence URL*/, EnvironmentConfig.TX_KEY /*您的Licence Key*/)

        IMManagerUser.registerLoginSdkConfig(object : SdkConfig() {

        })
        IMManagerUser.registerUserProvider(object : UserinfoProvider() {

        })
        LogUtil.d("im--- 开始登录")
        loadDialog!!.show("登录中...")
        IMManager.getInstance().registerLoginCallback(imLoginCallback, true)

        //初始化IM
        IMManager.getInstance().init(applicationContext)
    }

    /**
     * On error: shows the message with its code, routes to the login screen and finishes this
     * activity. On success: joins the big group and checks that the IM login user matches the
     * app's uid.
     */
    private val imLoginCallback = object : IMTIMCallBack {
        override fun onError(i: Int, message: String) {
            LogUtil.d("im--- login onError--> " + i + "---" + message)
            loadDialog!!.dismiss()
            ToastUtil.show(AppCache.getContext(), message + "\n错误码： " + i)
            PRouter.navigate(this@MainActivity, "/login/login")
            finish()
        }

        override fun onSuccess() {
            loadDialog!!.dismiss()
            IMManager.joinGroup(EnvironmentConfig.IMSDK_BIGGROUDID)
            // Both values are compared as strings. A missing login model gives "null" and a
            // missing operator gives null; either one differs from a real uid and forces the
            // logout branch.
            val uid = UserInfoManager.getLoginModel()?.uid.toString()
            val imuid = IMManagerUser.getMessageOperator()?.getLoginUser()
            LogUtil.d("im---success login 账号对比--> $uid---$imuid")
            if (uid != imuid) {
                // A mismatch clears the cached room state (entry count 0, last room id -1, room
                // flag off, home page 1) before routing to login with a tip and logging out.
                MaotaiHelper.clear()
                ConstantCacha.enterRoomCount = 0
                ConstantCacha.lastRoomId = -1
                ConstantCacha.roomFlag = false
                ConstantCacha.homePage = 1
                PRouter.navigate(this@MainActivity, ARouter.getInstance().build("/login/login").withString("tip", "IM登录异常，请重新登录"))
                EnvironmentConfig.onLogout(1)
            }
        }

    }

    /**
     * matches() must consume the whole string, so "4021" passes and "40a1" fails. The empty string
     * also matches "[0-9]*", which is why callers test isEmpty first.
     */
    private fun isNumeric(str: String): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        val matcher = pattern.matcher(str)
        return matcher.matches()
    }

    /**
     * Passes an empty room list, so the viewer activity receives only the single chosen room as
     * ROOM_LIST.
     */
    private fun openViewerRoom(enter: HomeSubPageViewModel.EnterRoomWrap) {
        openRoomFromList(this, ArrayList(), enter)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.e("im login start onNewIntent")
        if (intent != null) {
            val parcelableArrayListExtra: ArrayList<LiveModel>? =
                intent.getParcelableArrayListExtra("liveModel")
            // Only the first LiveModel of the extra is used, and only when its host uid is
            // non-empty.
            if (parcelableArrayListExtra != null && !TextUtils.isEmpty(parcelableArrayListExtra[0].getHost().getUid())) {
                viewModel?.enterRoom(
                    parcelableArrayListExtra[0],
                    LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this) {
                        openViewerRoom(it)
                    }
                )
            }
        }
    }

    /**
     * Handles the "com.openlive" broadcast registered in setViewData. If a viewer room activity
     * already exists, the uid goes to its floaWhenOpen. Otherwise the room is entered by numeric
     * uid and opened here.
     */
    var openLiveRoomReceiver = OpenLiveRoomReceiver().apply {
        onStartFunction = { uid ->
            val viewerRoomClass =
                Class.forName("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity")
            if (ActivityManager.getInstance().hasActivity(viewerRoomClass)) {
                // A uid must be non-empty, not the literal "undefined" and all digits; for example
                // "4021" reaches Integer.valueOf as 4021, and "undefined" is dropped silently.
                if (!TextUtils.isEmpty(uid) && uid != "undefined" && isNumeric(uid)) {
                    val activity = ActivityManager.getActivity(ViewerLiveRoomActivity::class.java) as ViewerLiveRoomActivity
                    activity.floaWhenOpen(uid)
                }
            } else if (!TextUtils.isEmpty(uid) && uid != "undefined" && isNumeric(uid)) {
                viewModel.enterRoom(Integer.valueOf(uid), LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) { model ->
                    openViewerRoom(model)
                })
            }
        }
    }

    /**
     * Starts the view model's request chains, registers this activity with EventBus (unregistered
     * in onDestroy) and registers the room-opening receiver. EnvironmentConfig.isUseGiftShell
     * changes only when room_show_newshell is non-empty.
     */
    override fun setViewData(savedInstanceState: Bundle?) {
        UserStatusMonitor.register(userStatusListener, true)
        Tencent.setIsPermissionGranted(true)
        viewModel.initVm()
        viewModel.initVmPay()
        viewModel.initVmCertify()
        viewModel.initVmCertifyResult()
        viewModel.initVmFirstCharge()
        viewModel.initVmChathallDelete()
        viewModel.initCouponGet()
        viewModel.initCouponOrderGet()
        viewModel.getScheme()
        viewModel.updateMoney()
        EventBus.getDefault().register(this)
        RoomStartCheckHelper(this).check()
        // Each of these preference groups gets isShow written as true every time this screen sets
        // up its views.
        SpUtil.getInstance("lastliveRoome").put("isShow", true)
        SpUtil.getInstance("fortifiedDialog").put("isShow", true)
        SpUtil.getInstance("flowerNoticeDialog").put("isShow", true)
        SpUtil.getInstance("sendMsgFloat").put("isShow", true)
        SpUtil.getInstance(SPConstant.User.spName).put("yiyuanbixin", true)
        // "1" sets isUseGiftShell to true and any other non-empty value sets it to false; an empty
        // value leaves the previous setting untouched.
        if (!TextUtils.isEmpty(UserInfoManager.getLoginModel()!!.getRoom_show_newshell())) {
            EnvironmentConfig.isUseGiftShell = UserInfoManager.getLoginModel()!!.getRoom_show_newshell() == "1"
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.openlive")
        // Registered with a broadcast permission, so only senders holding that permission can
        // deliver "com.openlive" here.
        registerReceiver(openLiveRoomReceiver, intentFilter, "com.qiyu.world.permissions.viewroom", null)
    }

    /**
     * The license file is used only when it exists and is longer than 16 bytes; otherwise an empty
     * path is passed. Init runs only above API 24, and on API 25 it is skipped for vivo or oppo
     * brands, so IS_BEAUTY_INIT keeps its previous value there.
     */
    fun initBeautify() {
        val licPath: String =
            application.getCacheDir().getAbsolutePath() + File.separator + "sensearlic" + File.separator + "SenseAR_Android.lic"

        val file = File(licPath)
        val beautyConfig = BeautyConfig()

        LogUtil.d("path--> $licPath")
        if (file.exists() && file.length() > 16) {
            beautyConfig.setLicensePath(licPath)
        } else {
            beautyConfig.setLicensePath("")
        }
        beautyConfig.setPreviewSize("640x480")
        beautyConfig.setCaptureSize("1280x720")
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // Only API 25 can satisfy both checks: for example SDK 26 always initializes, while
            // SDK 25 on a brand containing "oppo" returns here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (Build.BRAND.lowercase(Locale.getDefault())
                    .contains("vivo") || Build.BRAND.lowercase(Locale.getDefault()).contains("oppo"))
            ) {
                return
            }
            EnvironmentConfig.IS_BEAUTY_INIT = BeautifyManager.init(this, beautyConfig)
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle. Most handlers ignore a null payload;
     * the update handler starts UpdateHelper with the package's fileProvider authority.
     */
    override fun observeLiveData() {
        viewModel.updateLiveData().observe(this, Observer<UpDataModel?>(fun(model: UpDataModel?) {
            model?.let {
                UpdateHelper.reqUpDate(this, packageName + ".fileProvider").init(model, false)
            }
        }))
        // A secret room needs extra input: the SecretDialog's positive click repeats the room
        // entry and passes the dialog's String result as the third enterRoom argument.
        viewModel.secretRoomLiveData().observe(this, Observer<LiveModel>(fun(liveModel: LiveModel) {
            val secret = SecretDialog()
            secret.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Any non-String payload from the dialog is ignored, so no entry is attempted.
                    if (any is String) {
                        viewModel.enterRoom(liveModel, LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(this@MainActivity) {
                            openViewerRoom(it)
                        }, any)
                    }
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                }

            })
            secret.show(supportFragmentManager)
        }))
        // The tip dialog has no cancel button, leaving only its confirm action.
        viewModel.prohibitEnterLiveData().observe(this, Observer<Any>(fun(data: Any?) {
            val disableLiveDailog = CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
            disableLiveDailog.show(supportFragmentManager)
        }))
        viewModel.rechargeSwitchLiveData().observe(this, Observer<Switch?>(fun(switch: Switch?) {
            if (switch != null) {
                // Stored for onResume, which runs an extra recharge check while this switch is on.
                ConstantCacha.rechargeCheckSwitch = switch.isSwitchs()
            }
        }))
        viewModel.homeSwitchLiveData().observe(this, Observer<Switch?>(fun(switch: Switch?) {
            updateHomeVisibility(this@MainActivity, switch)
        }))
        viewModel.maoTaiGuideLiveData().observe(this, Observer<MaoTaiGuideBean?>(fun(bean: MaoTaiGuideBean?) {
            handleMaoTaiGuide(this@MainActivity, bean)
        }))
        viewModel.rechargeLiveData().observe(this, Observer<IsRechargeModel?>(fun(isRechargeModel: IsRechargeModel?) {
            handleRechargeState(this@MainActivity, isRechargeModel)
        }))
        viewModel.signListLiveData().observe(this, Observer<SignList?>(fun(signList: SignList?) {
            showSignDialog(this@MainActivity, signList)
        }))
        viewModel.activeLiveData().observe(this, Observer<ActiveModel?>(fun(model: ActiveModel?) {
            openActiveDialog(this@MainActivity, model)
        }))
        viewModel.userInfoLiveData().observe(this, Observer<UserInfo?>(fun(info: UserInfo?) {
        }))
        viewModel.unreadCountLiveData().observe(this, Observer<Int?>(fun(count: Int?) {
            updateUnreadBadge(this@MainActivity, count)
        }))
        viewModel.socketTypeLiveData().observe(this, Observer<Int?>(fun(socketIsAvailable: Int?) {
            handleSocketState(socketIsAvailable)
        }))
        viewModel.emulatorLiveData().observe(this, Observer<Boolean?>(fun(value: Boolean?) {
            checkEmulator(this@MainActivity, value)
        }))
    }

    /**
     * Detection runs only when value is false; true skips it. On an emulator, confirming the
     * dialog routes to login, logs out and finishes the activity. A null value fails at the !!
     * before detection.
     */
    private fun checkEmulator(
        mainActivity: MainActivity,
        value: Boolean?
    ) {
        //是模拟器
        if (!value!! && EmulatorDetectUtil.isEmulator(mainActivity)) {
            CommonTipDialog.newInstance("提示", "检测到您正在使用模拟器，请用手机登录", false, "确定").setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    PRouter.navigate(ActivityManager.getInstance().currentActivity(), "/login/login")
                    EnvironmentConfig.onLogout(1)
                    mainActivity.finish()
                }

            }).show(mainActivity.supportFM)
        }
    }

    /**
     * One AnimatorSet shared by startTranceAnimation and handleRechargeState, which pauses it when
     * ivTrance is hidden.
     */
    private val trancePulseAnimator = AnimatorSet()

    /**
     * showInviteOrYouth runs whether or not the bean is null. With a bean, the guide dialog is
     * considered only when isMaotaiTune is on.
     */
    private fun handleMaoTaiGuide(
        activity: MainActivity,
        bean: MaoTaiGuideBean?
    ) {
        if (bean != null) {
            ConstantCacha.isMaotaiTune = bean.isMaotaiTune()
            ConstantCacha.maotaiBuy = bean.isBuy()
            activity.showInviteOrYouth()

            if (ConstantCacha.isMaotaiTune) {
                // Accounts that have already seen the guide are kept as a JSON list in
                // preferences; a null parse result counts as no accounts.
                val list = JSONArray.parseArray(SpUtil.getInstance(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java)
                var hasShown = false
                if (list != null) {
                    for (account in list) {
                        if (account.getAccount() == UserInfoManager.getUserId().toString()) {
                            hasShown = true
                            break
                        }
                    }
                }
                //未展示且未购买 进入首页展示弹窗
                if (!hasShown && ConstantCacha.maotaiBuy == 0) {
                    activity.lifecycleScope.launch {
                        delay(4000)
                        GuideMaotaiDialog().show(activity.supportFragmentManager, "guideMaotaiDialog")
                    }
                }
            }
        } else {
            activity.showInviteOrYouth()
        }
    }

    private fun updateHomeVisibility(
        activity: MainActivity,
        switch: Switch?
    ) {
        // A null switch leaves both the cached flag and llHome's visibility unchanged.
        if (switch != null) {
            ConstantCacha.homeTabSwitch = switch.isSwitchs()
            if (ConstantCacha.homeTabSwitch) {
                activity.llHome.visibility = View.VISIBLE
            } else {
                activity.llHome.visibility = View.GONE
            }
        }
    }

    private fun handleRechargeState(
        activity: MainActivity,
        isRechargeModel: IsRechargeModel?
    ) {
        if (isRechargeModel != null) {
            // liveEnded comes from isRecharge(). This same flag gates tab blocking in
            // onPageSelected, the delayed trance checks and the extra recharge check in onResume.
            ConstantCacha.liveEnded = isRechargeModel.isRecharge()
            // ivTrance is shown and pulsing only while showTrance is on and liveEnded is false;
            // any other combination pauses the pulse and hides the icon.
            if (ConstantCacha.showTrance && !ConstantCacha.liveEnded) {
                activity.ivTrance.visibility = View.VISIBLE
                activity.startTranceAnimation()
            } else {
                activity.trancePulseAnimator.pause()
                activity.ivTrance.visibility = View.GONE
            }
        }
    }

    private fun showSignDialog(activity: MainActivity, signList: SignList?) {
        signList?.let {
            SignDialog.newInstance(signList).show(activity.supportFM)
        }
    }

    private fun openActiveDialog(activity: MainActivity, model: ActiveModel?) {
        model?.let {
            ActiveDialog.newInstance(model).show(activity.supportFM)
        }
    }

    private fun updateUnreadBadge(
        activity: MainActivity,
        count: Int?
    ) {
        // Shows the badge only for a count above zero; a null count fails at the !!.
        activity.vUnReadMsg.visibility = if (count!! > 0) View.VISIBLE else View.GONE
    }

    private fun handleSocketState(
        socketIsAvailable: Int?
    ) {
        LogUtil.d("ws socket是否需要使用：$socketIsAvailable")
        ConstantCacha.socketType = socketIsAvailable!!
        // Types 1 and 2 create a socket with the user id as text and the token, but only while the
        // current socket is not authed; every other value is just stored.
        if ((socketIsAvailable == 1 || socketIsAvailable == 2) && !SocketIOUtilsNew.getInstance().getAuthed()) {
            SocketIOUtilsNew.getInstance()
                .onCreateSocket("" + UserInfoManager.getUserId(), UserInfoManager.getUserToken())
        }
    }

    private fun openRoomFromList(
        activity: MainActivity, applyList: ArrayList<LiveModel>,
        enter: HomeSubPageViewModel.EnterRoomWrap
    ) {
        // The viewer activity receives the room under "liveModel", the entry data under
        // "entenModel" and the list under "ROOM_LIST".
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", enter.liveModel)
            .withSerializable("entenModel", enter.entenModel)
            .withSerializable("ROOM_LIST", applyList)
        PRouter.navigate(activity, postcard, null)
    }

    private fun openRandomRoom(
        activity: MainActivity,
        applyList: List<LiveModel>
    ) {
        // The room is drawn from the first three entries, or fewer when the list is shorter; an
        // empty list opens none. The whole list is copied and passed on as ROOM_LIST next to the
        // chosen room.
        val liveModel = applyList.take(3).randomOrNull() ?: return
        val liveModels = ArrayList<LiveModel>()
        liveModels.addAll(applyList)
        // enterRoom resolves the entry first; only its callback opens the viewer, together with
        // the copied list.
        activity.viewModel?.enterRoom(liveModel, LifeCircleCall<HomeSubPageViewModel.EnterRoomWrap>(activity) {
            openRoomFromList(activity, liveModels, it)
        })
    }

    /**
     * A switch of account re-runs the invite or youth-mode check, and logging out finishes this
     * activity.
     */
    private val userStatusListener = object : UserStatusMonitor.UserStatusListener {
        override fun onSwitch(loginData: LoginModel) {
            showInviteOrYouth()
        }

        override fun onLogin(loginModel: LoginModel) {

        }

        override fun onLoginOut() {
            finish()
        }

    }

    override fun initView(mView: View?) {
        super.initView(mView)

        tranceDialog = TranceDialog()
        StatusBarUtil.transparentStatusBar(this)
        if (ConstantCacha.showSearchTab) {
            llSearch.visibility = View.VISIBLE
        } else {
            llSearch.visibility = View.GONE
        }
        if (OsInfoUtil.isMiui()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // Accepting stores privacysc_update_time under the protocol key, then clears the show flag
        // and sets the time to "0". Declining opens a second dialog, and only that dialog's
        // positive click dismisses the first one.
        if (EnvironmentConfig.privacyDialogShow) {
            val showPolicyDailog = ProtocolTipDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    SpUtil.getInstance(SPConstant.Protocol.spName).put(SPConstant.Protocol.KEY_PROTOCAL, EnvironmentConfig.privacysc_update_time)
                    EnvironmentConfig.privacyDialogShow = false
                    EnvironmentConfig.privacysc_update_time = "0"
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, data: Any) {
                    ProtocolAgainTipDialog.TipBuild().setListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDismiss(againDialog: DialogFragment, againData: Any) {
                        }

                        override fun onDialogPositiveClick(againDialog: DialogFragment, againData: Any) {
                            dialog.dismiss()
                        }

                        override fun onDialogNegativeClick(againDialog: DialogFragment, againData: Any) {
                        }
                    }).build().show(supportFM)
                }

            }).build()
            showPolicyDailog.show(supportFM)
        }

        viewModel.requestViewConfig()
        viewModel.requestViewSwitch()
        viewModel.getResources()
        viewModel.requestViewData()
        window.setBackgroundDrawable(null)
        GameImManager.init()
        homeLiveListFragment = HomeLiveListFragment()
        momentVideoFragment = MomentVideoFragment()
        homeFragment = HomeFragment()
        searchFragment = SearchFragment()
        roomFragment = RootFragment()
        momentFragment = MomentFragment()
        // The listener acts only while the pager is at position 0, and only when the state
        // actually changes. True swaps the home icon and label and starts the fragment's refresh;
        // false restores them, cancels rotation and stops the refresh.
        homeFragment.setRefreshListener(object : HomeFragment.RefreshListener {
            override fun onRefresh(refreshing: Boolean) {
                if (mainPager.currentItem != 0) {
                    return
                }
                if (this@MainActivity.refreshing == refreshing) {
                    return
                }
                this@MainActivity.refreshing = refreshing
                if (refreshing) {
                    if (ThemeConfig.isTabTheme) {
                        ivHome.loadRes(themeConfig.getLiveRefreshIcon())
                        ivHome.setAutoPlay(true)
                    }
                    tvHome.text = "刷新"
                    homeFragment.startRefresh()
                } else {
                    if (ThemeConfig.isTabTheme) {
                        ivHome.loadRes(themeConfig.getLiveIcon())
                        ivHome.setAutoPlay(true)
                    }
                    tvHome.text = "直播"
                    rotationAnimator?.cancel()
                    homeFragment.stopRefresh()
                }
            }

        })
        fragments.add(momentVideoFragment)
        fragments.add(momentFragment)
        fragments.add(homeFragment)
        if (ConstantCacha.showSearchTab) {
            fragments.add(searchFragment)
        }
        fragments.add(ConversationListFragment())

        // A limit equal to the page count keeps every tab fragment alive instead of destroying
        // off-screen pages.
        mainPager.offscreenPageLimit = fragments.size
        pageAdapter = CommonPagerAdapter(fragments, supportFM)
        mainPager.adapter = pageAdapter
        // Opens on position 0 unless startOnLiveTab or showTrance is set, in which case it opens
        // on position 2; dynamicPageVm is told which case applies.
        if (!ConstantCacha.startOnLiveTab && !ConstantCacha.showTrance) {
            mainPager.currentItem = 0
            updateTabIcons(0)
            pageIndex = 0
            dynamicPageVm.setVideoTabSelected(true)
        } else {
            //跳转到直播
            mainPager.currentItem = 2
            updateTabIcons(2)
            pageIndex = 2
            dynamicPageVm.setVideoTabSelected(false)
        }
        mainPager.addOnPageChangeListener(

                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // While liveStarted is set and liveEnded is not, positions 2 and 3 are
                        // refused. The pager returns to pageIndex and a first-charge dialog offers
                        // a random live room, but the rest of this method still runs with the
                        // refused position.
                        if (ConstantCacha.liveStarted && !ConstantCacha.liveEnded && (position == 2 || position == 3)) {
                            mainPager.currentItem = pageIndex
                            dynamicPageVm.setVideoTabSelected(true)
                            // 未充值，点击直播tab ，弹出框
                            val firstChargeDialog = FirstChargeDialog()
                            firstChargeDialog.show(supportFM!!)
                            firstChargeDialog.setCallback { loadRandomLiveRoom() }
                        } else {
                            updateTabIcons(position)
                            pageIndex = position
                            dynamicPageVm.setVideoTabSelected(position == 0)
                        }
                        // Positions 0 and 1 each schedule a 2-second check on their own handler;
                        // any other position cancels both pending checks.
                        when (position) {
                            0 -> {
                                onHomeTab = true
                                onVideoTab = false
                                liveHandler.postDelayed(liveRunnable, 2000)
                            }
                            1 -> {
                                onVideoTab = true
                                onHomeTab = false
                                videoHandler.postDelayed(videoRunnable, 2000)
                            }
                            else -> {
                                onVideoTab = false
                                onHomeTab = false
                                videoHandler.removeCallbacks(videoRunnable)
                                liveHandler.removeCallbacks(liveRunnable)
                            }
                        }

                        // Video plays only on position 0 and is paused on every other page,
                        // provided the fragment is attached.
                        if (position == 0) {
                            if (momentVideoFragment.isAdded) {
                                momentVideoFragment.onSelectsStartPlay()
                            }
                        } else {
                            if (momentVideoFragment.isAdded) {
                                momentVideoFragment.pausePlayback()
                            }
                        }

                    }
                })
        // Setting currentItem fires onPageSelected, which does the icon and flag work; the click
        // only adds the scale animation and stops any home icon rotation.
        llVideo.setOnClickListener {
            mainPager.currentItem = 0
            animateTabSelected(llVideo)
            rotationAnimator?.cancel()
        }
        llHome.setOnClickListener {
            mainPager.currentItem = 2
            animateTabSelected(llHome)
            // A tap while refreshing reloads the hot page. With the tab theme it also spins the
            // icon 500 ms per turn with repeatCount 6, so 7 turns of about 3.5 s in total. The
            // listener puts rotation back to 0 on end or cancel.
            if (refreshing) {
                BaseHomeSubPage.setRefreshData(true)
                (fragments[2] as HomeFragment).reloadHotPage()
                if (ThemeConfig.isTabTheme) {
                    LogUtil.d("旋转开始")
                    rotationAnimator = ObjectAnimator.ofFloat(ivHome, "rotation", 0f, 359f)
                    rotationAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            ivHome.rotation = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            ivHome.rotation = 0f
                        }
                    })
                    rotationAnimator?.duration = 500
                    rotationAnimator?.interpolator = LinearInterpolator()
                    rotationAnimator?.repeatCount = 6
                    rotationAnimator?.repeatMode = ValueAnimator.RESTART
                    rotationAnimator?.start()
                }
            }
        }

        llActive.setOnClickListener {
            BuryPointHelper.buryStatistic(44)
            mainPager.currentItem = 1
            animateTabSelected(llActive)
            rotationAnimator?.cancel()
        }
        llSearch.setOnClickListener {
            mainPager.currentItem = 3
            searchFragment.reloadTopLives()
            animateTabSelected(llSearch)
            rotationAnimator?.cancel()
        }
        llMe.setOnClickListener {
            // The conversation list sits at 4 when the search tab exists and at 3 without it.
            if (ConstantCacha.showSearchTab) {
                mainPager.currentItem = 4
            } else {
                mainPager.currentItem = 3
            }
            animateTabSelected(llMe)
            rotationAnimator?.cancel()
        }
        ivTrance.setOnClickListener {
            showTranceDialog()
        }
        // 抽奖标识
        if (UserInfoManager.getLoginModel()?.isIsluckydraw == true) {
            val webViewDailog = WebViewDailog()
            val bundle = Bundle()
            bundle.putString("fragmentData", WebUrlConfig.LUCKY_TOAST)
            webViewDailog.arguments = bundle
            webViewDailog.show(supportFM, "WebViewDailog")
        }
        momentFragment.bindShowDialog(this)
        // The video page's more action opens the same trance dialog as the other entry points.
        momentVideoFragment.moreCall = {
            showTranceDialog()
        }
    }

    val themeConfig = ThemeConfig()
    /**
     * Both handlers use the no-argument constructor while the activity is constructed, so they
     * post onto that thread's looper.
     */
    var videoHandler = Handler()
    var liveHandler = Handler()

    /**
     * Scales ivTrance from 0.8 up to 1.1 and back over 2000 ms. repeatCount -1 makes both axes
     * loop until the shared set is paused.
     */
    fun startTranceAnimation() { // 创建动画实例
        val scaleX = ObjectAnimator.ofFloat(ivTrance, "scaleX", 0.8F, 1.1F, 0.8F)
        val scaleY = ObjectAnimator.ofFloat(ivTrance, "scaleY", 0.8F, 1.1F, 0.8F)
        scaleX.repeatCount = -1
        scaleY.repeatCount = -1

        // 配置动画
        trancePulseAnimator.duration = 2000
        trancePulseAnimator.play(scaleX).with(scaleY)
        trancePulseAnimator.start()
    }

    private fun showInviteOrYouth() {
        // An invite dialog wins when jyInviteInfo has an auid that is non-empty and not "0" and
        // is_jylive is 1; the method then clears the stored room and returns without the youth
        // check.
        if (UserInfoManager.getLoginModel()?.jyInviteInfo != null && !TextUtils.isEmpty(UserInfoManager.getLoginModel()?.jyInviteInfo?.auid) && !UserInfoManager.getLoginModel()?.jyInviteInfo?.auid.equals("0") && UserInfoManager.getLoginModel()?.jyInviteInfo?.is_jylive == 1) {
            val inviteRoomDialog = InviteRoomDialog()
            inviteRoomDialog.show(supportFM)
            SpUtil.getInstance("lastliveRoome").put("room", "")
            return
        }
        val spUtil = SpUtil.getInstance("youth")
        // Today's yyyy-MM-dd is written before the comparison, so the youth dialog appears only on
        // the first call of each day and only for users where isNewX is false.
        val lastOpen: String = spUtil.getString("openTime", "2019-11-28")
        val todayTime = SimpleDateFormat("yyyy-MM-dd").format(Date())
        LogUtil.d("lastOpen $lastOpen  todayTime $todayTime")
        spUtil.put("openTime", todayTime)
        val isNewX: Boolean = UserInfoManager.getLoginModel()?.isNewX() ?: false
        if (lastOpen != todayTime && !isNewX) {
            val youthModeDialog = YouthModeDialog.newInstance()
            youthModeDialog.show(supportFM)
        }
        SpUtil.getInstance("lastliveRoome").put("room", "")
    }

    /**
     * Gives the tapped tab a 500 ms pop from 0.8 to full scale on both axes.
     */
    private fun animateTabSelected(view: View) {
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f)
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = 500
        animatorSet.start()

    }

    /**
     * Resets every tab first, then highlights the one for this index; indexes outside 0 to 4
     * change nothing.
     */
    private fun updateTabIcons(index: Int) {
        when (index) {
            0 -> {
                resetTabIcons()
                ivVideo.visibility = View.VISIBLE
                ivVideoUn.visibility = View.GONE
                ivVideo.loadRes(R.drawable.icon_main_video)
                ivVideo.setAutoPlay(true)
                tvVideo.setTextColor(resources.getColor(R.color.color_796DEF))
            }
            1 -> {//动态
                resetTabIcons()
                if (momentFragment.getViewPager() != null) {
                    // On the moments tab, the footer takes main_foot_back when the moment pager's
                    // third page is showing.
                    if (momentFragment.getViewPager()!!.currentItem == 2) {
                        ivFootBack.setBackgroundResource(R.color.main_foot_back)
                    }
                }

                ivActive.visibility = View.VISIBLE
                ivActiveUn.visibility = View.GONE
                ivActive.loadRes(R.drawable.botmenu_btn_moments_s)
                ivActive.setAutoPlay(true)
                tvActive.setTextColor(resources.getColor(R.color.color_796DEF))
            }
            2 -> {//直播
                resetTabIcons()
                ivHome.visibility = View.VISIBLE
                ivHomeUn.visibility = View.GONE
                ivHome.loadRes(R.drawable.botmenu_btn_live_s)
                ivHome.setAutoPlay(true)
                tvHome.setTextColor(resources.getColor(R.color.color_796DEF))
            }
            3 -> {
                resetTabIcons()
                ivSearch.visibility = View.VISIBLE
                ivSearchUn.visibility = View.GONE
                ivSearch.loadRes(R.drawable.botmenu_btn_search_s)
                ivSearch.setAutoPlay(true)
                tvSearch.setTextColor(resources.getColor(R.color.color_796DEF))
            }
            4 -> {
                resetTabIcons()

                ivMe.visibility = View.VISIBLE
                ivMeUn.visibility = View.GONE
                ivMe.loadRes(themeConfig.getMeIcon())
                ivMe.setAutoPlay(true)
                tvMe.setTextColor(resources.getColor(R.color.color_796DEF))
            }
        }

    }

    /**
     * Hides every selected icon, shows every unselected one and greys all labels. The home icon
     * shows its unrefreshed variant only while refreshing with the tab theme on.
     */
    fun resetTabIcons() {
        ivFootBack.setBackgroundResource(R.color.color_main_back)
        if (refreshing && ThemeConfig.isTabTheme) {
            ivHome.loadRes(themeConfig.getLiveUnRefreshIcon())
            ivHome.setAutoPlay(true)
        } else {
            ivHome.loadRes(themeConfig.getLiveIconUnselect())
            ivHome.setAutoPlay(true)
        }

        ivSearch.visibility = View.GONE
        ivHome.visibility = View.GONE
        ivActive.visibility = View.GONE
        ivOrganize.visibility = View.GONE
        ivMessage.visibility = View.GONE
        ivMe.visibility = View.GONE
        ivVideo.visibility = View.GONE
        ivSearchUn.visibility = View.VISIBLE
        ivHomeUn.visibility = View.VISIBLE
        ivActiveUn.visibility = View.VISIBLE
        ivOrganizeUn.visibility = View.VISIBLE
        ivMessageUn.visibility = View.VISIBLE
        ivMeUn.visibility = View.VISIBLE
        ivVideoUn.visibility = View.VISIBLE
        tvHome.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvActive.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvOrganize.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvMessage.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvMe.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvSearch.setTextColor(resources.getColor(R.color.color_ACACAC))
        tvVideo.setTextColor(resources.getColor(R.color.color_ACACAC))
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d("生命周期 onStart")
    }

    override fun onResume() {
        super.onResume()
        // These refresh calls report back through the observers set up in observeLiveData.
        viewModel.resume()
        viewModel.checkRecharge()
        viewModel.refreshUserState()
        viewModel.refreshSignState()
        viewModel.refreshActiveState()
        viewModel.refreshUnreadCount()
        viewModel.refreshSocketType()
        viewModel.refreshEmulatorState()
        viewModel.refreshUpdate()
        viewModel.refreshHomeSwitch()

        // The second checkRecharge runs only while the recharge check switch is on and liveEnded
        // is false.
        if (ConstantCacha.rechargeCheckSwitch) {
            if (!ConstantCacha.liveEnded) {
                viewModel.checkRecharge()
            }
        }
        // Fails at the !! when there is no login model; an adolescent account is routed to the
        // youth mode screen on every resume.
        if (UserInfoManager.getLoginModel()!!.isOpenAdolescent()) {
            PRouter.navigate(this, "/Youth/YouthModeActivity")
        }
        loadOrganizeUserType()
        UnreadMsgHelper.getInstance().refreshUnread()
        LogUtil.d("生命周期 onResume")
    }

    override fun onPause() {
        super.onPause()
        viewModel.pause()
        LogUtil.d("生命周期 onPause")
        // Dropping the pending checks keeps a trance dialog from appearing while the screen is
        // paused.
        videoHandler.removeCallbacks(videoRunnable)
        liveHandler.removeCallbacks(liveRunnable)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d("生命周期 onStop")
    }

    /**
     * Undoes the registrations made in setViewData and onActivityCreateStart, passing false to the
     * same register calls that were given true.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openLiveRoomReceiver)
        UserStatusMonitor.register(userStatusListener, false)
        IMManager.getInstance().registerLoginCallback(imLoginCallback, false)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        GameImManager.release()
        unregisterReceiver(openLiveRoomReceiver)
        LogUtil.d("生命周期 onDestroy")
    }

    /**
     * Back first leaves full-screen video. Otherwise the task moves to the background, so this
     * activity is not finished.
     */
    override fun onBackPressed() {
        val player = ListEngineManager.getCurrentPlayer()
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen()
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onRestart() {
        super.onRestart()
        (fragments[2] as HomeFragment).reloadHotPage()
        LogUtil.d("生命周期 onRestart")
    }

    /**
     * Both subscribers receive every MessageEvent on the main thread and act only on their own
     * message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stopRotation(event: MessageEvent) {
        if ("stopRotation" == event.getMessage()) {
            LogUtil.d("停止旋转")
            rotationAnimator?.cancel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGuild(event: MessageEvent) {
        if ("refreshGuild" == event.getMessage()) {
            LogUtil.d("刷新公会信息")
            loadOrganizeUserType()
        }
    }

    /**
     * Normal users get the normal room view, everyone else the guild view. The footer colour
     * changes only while the pager is at position 2, and errors are dropped.
     */
    fun loadOrganizeUserType() {

        ReposityManager.getInstance().getRepository(UserReposity::class.java).getOrganizeUserType(UserInfoManager.getUserId())
                .subscribe(
                        { organizeUserType ->
                            GuildInfoManager.updateOrganizeUserType(organizeUserType)
                            if (GuildInfoManager.getOrganizeUserType()!!.organize_user_type == UserType.Normal.getType()) {
                                roomFragment.showNormalUser()
                                if (mainPager.currentItem == 2) {
                                    ivFootBack.setBackgroundResource(R.color.main_foot_back)
                                }
                            } else {
                                roomFragment.showGuildUser()
                                if (mainPager.currentItem == 2) {
                                    ivFootBack.setBackgroundResource(R.color.color_main_back)
                                }
                            }
                        },
                        { t ->
                        }
                )

    }

    /**
     * Scheduled from onPageSelected and removed on other tabs and in onPause, so each check runs 2
     * seconds after its tab is selected.
     */
    var videoRunnable: Runnable = Runnable { checkVideoTabRefresh() }

    var liveRunnable: Runnable = Runnable { checkLiveTabRefresh() }

    private fun checkVideoTabRefresh() {
        // Shows the trance dialog only if the video switch is on, liveEnded is false and the user
        // is still on that tab.
        if (ConstantCacha.videoTranceSwitch && !ConstantCacha.liveEnded && onVideoTab) {
            showTranceDialog()
        }
    }

    private fun checkLiveTabRefresh() {
        if (ConstantCacha.homeTranceSwitch && !ConstantCacha.liveEnded && onHomeTab) {
            showTranceDialog()
        }
    }

    /**
     * Moves the pager to position 2 before fetching the "rm" live list. The list goes to
     * openRandomRoom, and a failed fetch only prints its stack trace.
     */
    fun loadRandomLiveRoom() {
        mainPager.currentItem = 2
        ReposityManager.getInstance().getRepository(LiveReposity::class.java)
            .liveList(UserInfoManager.getUserId().toString(), "rm")
            .subscribe({ list -> openRandomRoom(this, list) }, { it.printStackTrace() })
    }

    override fun hasCharge() {
        loadRandomLiveRoom()
    }

    override fun showDialog() {
        showTranceDialog()
    }

    private fun showTranceDialog() {
        if (!tranceDialog.isAdded) {
            // The charge callback is attached after show, so a later hasCharge from the dialog
            // leads to loadRandomLiveRoom.
            tranceDialog.show(supportFragmentManager)
            tranceDialog.setCallback(this)
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_main
    }

}
