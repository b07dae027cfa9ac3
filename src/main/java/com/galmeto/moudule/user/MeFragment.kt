/*
 * Builds the signed-in user's profile screen from view-model LiveData and sends taps on its rows
 * to other screens. onResume asks the view model for user info and wallet data. A user-info result
 * runs refreshUserInfo, which redraws the profile and requests banners. The banner observer then
 * fills bannerList and pushes it to the banner view. Several click handlers first fire a
 * statistics request and then navigate. A separate ad banner is set up only when
 * ConstantCacha.isRecording is true during initData.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import androidx.lifecycle.lifecycleScope
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.BaseFragment
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.BannerMeHolderCreator
import com.galmeto.customerservicemodule.CustomerserviceManager
import kotlinx.android.synthetic.main.fragment_me.*
import kotlinx.coroutines.delay
import web.WebActivity

class MeFragment : BaseFragment<MeViewModel>() {
    /**
     * Decides which page level openNobleCenter opens; within this class it is only read, never
     * assigned.
     */
    var noble = false
    /**
     * Shared by the banner observer, which fills it, and refreshUserInfo, which empties it before
     * each banner reload.
     */
    var bannerList: MutableList<BannerModel> = mutableListOf()

    /**
     * Stays null unless initData created it, so loadBannerAd does nothing when the ad path is off.
     */
    private var bannerAdHelper: BannerAdHelper? = null
    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun observeLiveData() {
        // The emitted value itself is unused; refreshUserInfo reads the user again from
        // UserInfoManager.
        viewModel.getUserInfoLiveData().observe(this) { it?.run { refreshUserInfo() } }
        viewModel.getWalletLiveData().observe(this) { it?.run { tvCoin.text = it.coin_remain.toString() } }

        //轮播图
        viewModel.getBannerLiveData().observe(this) {
            it?.run {
                // An empty result returns before touching the list or the view, so the banner view
                // keeps whatever it last showed.
                if (it.isEmpty()) return@run

                // Each result replaces the list, so overlapping refreshes do not pile up entries.
                bannerList.clear()
                bannerList.addAll(this)
                llBannerView?.update(bannerList)

                //加上金秋星卡
                EnvironmentConfig.sGoldenAutumnBean?.run {
                    // The extra entry is appended after the fetched banners only when flag is 1,
                    // and the view is updated a second time to include it.
                    val flag = this.flag
                    if (flag == 1) {
                        bannerList.add(BannerModel().apply {
                            img = image
                            href = this@run.href
                            onclick = "1"
                            title = "金秋星卡"
                        })
                    }
                }

                llBannerView?.update(bannerList)
            }
        }
    }

    override fun initData(argments: Bundle?) {
        // The ad helper is built and the first ad requested only on this path; otherwise no ad
        // code runs.
        if (ConstantCacha.isRecording) {
            //轮播位广告
            bannerAdHelper = BannerAdHelper(requireContext(), 30000, lifecycle, EnvironmentConfig.MINE_AD)
            bannerAdHelper?.run {
                // Each refresh from the helper calls loadBannerAd again, which waits another
                // second before loading.
                setOnRefreshListener {
                    loadBannerAd()
                }
            }
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        // launchWhenStarted suspends the block until the lifecycle is at least STARTED, and the
        // one-second delay runs before the width is read.
        lifecycleScope.launchWhenStarted {
            delay(1000)
            val width = ScreenUtil.getScreenWidth()
            // The ad width is the screen width in dp less 20, truncated to an Int, and it is
            // passed with a 30/13 ratio of about 2.31.
            val adWidth = ViewUtil.px2dp(width) - 20f
            bannerAdHelper?.run {
                loadBanner(adWidth.toInt(), 30.0 / 13.0, bannerMineContainer, requireActivity())
            }

        }
    }

    override fun initView(rootView: View) {
        //防沉迷SDK
        lifecycle.addObserver(addictionView)
        addictionView.setUid(UserInfoManager.getUserId().toString())

        //轮播图
        llBannerView?.setHolderCreator(BannerMeHolderCreator())

        llPaiHang.setOnClickListener {
            // The statistics call's result is ignored and its error only printed, so neither holds
            // up navigation.
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "ptph").subscribe({}, { it.printStackTrace() })

            PRouter.navigate(context, "/main/RankListActivity")
        }
        ivRetrn.setOnClickListener {
            requireActivity().finish()
        }
        // Avatar, edit row, name and signature all open the same personal-data page for the
        // current user id.
        ivAvatar.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", UserInfoManager.getUserId())
            )
        }
        llEdit.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", UserInfoManager.getUserId())
            )
        }
        tvName.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", UserInfoManager.getUserId())
            )
        }
        tvSign.setOnClickListener {
            PRouter.navigate(
                context,
                ARouter.getInstance().build("/userCenter/userPersonData").withInt("uid", UserInfoManager.getUserId())
            )
        }
        llFollow.setOnClickListener {
            // Following opens the list with type 1, and fans (next handler) with type 0.
            openFansFollow(1)
        }
        llFans.setOnClickListener {
            openFansFollow(0)
        }
        llFansRank.setOnClickListener {
            PRouter.navigate(context, ARouter.getInstance().build("/fan/fanGroup"))
        }
        llAristocratic.setOnClickListener {
            // openNobleCenter(noble) would behave the same; true opens pageVipLevel 1 and false
            // opens level 0.
            if (noble) {
                openNobleCenter(true)
            } else {
                openNobleCenter(false)
            }
        }
        llShop.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "jfsc").subscribe({}, { it.printStackTrace() })

            WebActivity.start(context, WebTransportModel().apply {
                url = WebUrlConfig.WEB_MALL
                title = "商城"
            })
        }
        llMyWallet.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb").subscribe({}, { it.printStackTrace() })

            PRouter.navigate(context, "/userCenter/myWallet")
        }

        llAchievement.setOnClickListener {

            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdcj").subscribe({}, { it.printStackTrace() })

            PRouter.navigate(context, "/userCenter/myAchievement")
        }
        llAccount.setOnClickListener {
            PRouter.navigate(context, "/userCenter/AccountSafeActivity")
        }
        llSafeBox.setOnClickListener {
            PRouter.navigate(context, "/userCenter/WealthBoxMainActivity")
        }

        // The customer-service handler also fires its statistics call first and does not wait for
        // it.
        ivService.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf")
                .subscribe({}, { it.printStackTrace() })

            // When no user is stored, uid, nickname and avatar are passed as null.
            val userInfo = UserInfoManager.getUserInfo()

            CustomerserviceManager.getInstance().openCustomerService(
                context?.applicationContext,
                userInfo?.uid,
                userInfo?.nickname,
                userInfo?.avatar,
                "",
                "官方客服",
                Utility.getPhoneBrand() + Utility.getBuildVersion(),
                "平台 ${BaseApplication.getAppId()}渠道 ${BaseApplication.getChanic()}"
            )
        }
        llSetting.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "sz")
                .subscribe({}, { it.printStackTrace() })

            PRouter.navigate(context, "/userCenter/setting")
        }
        clTipBind.setOnClickListener {
            // Unlike the other handlers, this one navigates with the host activity instead of the
            // fragment's context.
            PRouter.navigate(activity, "/userCenter/bindPhone")
        }
        cbDark.setOnCheckedChangeListener { compoundButton, isChecked ->
        }

        // The box starts in the current dark-mode state; its change listener has an empty body.
        cbDark.isChecked = DarkModeManager.isDarkMode();
    }

    /**
     * Both branches build the same route and extras; only pageVipLevel differs (1 when open is
     * true, 0 otherwise).
     */
    private fun openNobleCenter(open: Boolean) {
        PRouter.navigate(
            context, if (open) {
                ARouter.getInstance().build("/userCenter/VipNobleActivity")
                    .withInt("type", 5)
                    .withInt("pageVipLevel", 1)
                    .withInt("bury_member_pay", 50).withInt("bury_noble_pay", 51)

            } else {
                ARouter.getInstance().build("/userCenter/VipNobleActivity")
                    .withInt("type", 5)
                    .withInt("pageVipLevel", 0)
                    .withInt("bury_member_pay", 50).withInt("bury_noble_pay", 51)
            }
        )
    }

    private fun openFansFollow(type: Int) {
        PRouter.navigate(context, ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the coin count and profile current after returning from
        // wallet, settings or profile pages.
        viewModel.loadUserInfo()
        viewModel.loadWallet()
    }

    /**
     * Runs on each user-info emission and whenever setUserVisibleHint reports the page as visible.
     */
    fun refreshUserInfo() {
        // Cleared before reloading banners; each banner result replaces the list's content.
        bannerList.clear()
        val userInfo: UserInfo? = UserInfoManager.getUserInfo()
        // The banner request goes out even when no user is stored; the profile fields below are
        // filled only for a non-null user.
        viewModel?.loadBanners()
        userInfo?.run {
            // The font is read from assets on every refresh and applied to both counters.
            val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            tvFollowNumber.typeface = typeface
            tvFansNumber.typeface = typeface
            tvName.text = nickname
            tvSign.text = sign
            tvFollowNumber.text = concern
            tvFansNumber.text = fans
            ImageLoader.with(context).load(avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(ivAvatar)

         medals.img.run {
            // TextUtils.isEmpty treats null and "" alike, so a user without a medal image gets no
            // mask.
            if (TextUtils.isEmpty(this)) {
                ivAvatarMask.visibility = View.GONE
            } else {
                ivAvatarMask.visibility = View.VISIBLE
                ivAvatarMask.loadNet(this)
                ivAvatarMask.setAutoPlay(true)
            }
         }

        }

        // The bind-phone tip is checked only while the hasTipBind flag is false; once it is true,
        // the tip's visibility is left as it was.
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)) {
            val cellphone = UserInfoManager.getUserInfo()?.cellphone
            // For example, a null number or a 10-character one shows the tip, while an
            // 11-character number hides it.
            if (cellphone != null && cellphone.length >= 11) {
                clTipBind.visibility = View.GONE
            } else {
                clTipBind.visibility = View.VISIBLE
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the change to visible triggers a refresh; hiding the page does nothing beyond the
        // superclass call.
        if (isVisibleToUser) refreshUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
