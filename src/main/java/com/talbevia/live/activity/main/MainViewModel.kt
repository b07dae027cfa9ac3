/*
 * Holds one LiveData for each piece of main screen state and fills each from a server request:
 * config switches through ConfigReposity, and user, sign-in and version data through UserReposity.
 * Every request goes through load, which posts on success and only logs on failure, so a failed
 * request leaves its LiveData as it was. Entering a room follows EnterRoomVm's flow: enterRoom
 * stores the caller, and each result from the inherited entenModelLiveData goes to that caller.
 * Several methods are aliases that send the same request again.
 */
package com.talbevia.live.activity.main

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.SignList
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.comvm.EnterRoomVm
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.chat.UnreadMsgHelper
import com.quararen.logger.LogUtil
import com.quararen.ut.AppUtil
import com.quararen.ut.SpUtil
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel.EnterRoomWrap
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The main screen's view model, shared by the screens it hosts: what the main screen shows from the
 * server, and entering a room on the home lists' path.
 */
class MainViewModel(application: Application) : EnterRoomVm(application) {

    private val update = MutableLiveData<UpDataModel?>()
    private val rechargeSwitch = MutableLiveData<Switch?>()
    private val homeSwitch = MutableLiveData<Switch?>()
    private val maoTaiGuide = MutableLiveData<MaoTaiGuideBean?>()
    private val recharge = MutableLiveData<IsRechargeModel?>()
    private val signList = MutableLiveData<SignList?>()
    private val active = MutableLiveData<ActiveModel?>()
    private val userInfo = MutableLiveData<UserInfo?>()
    private val socketType = MutableLiveData<Int?>()
    private val emulator = MutableLiveData<Boolean?>()

    /** Who gets the room being entered. */
    private var enterCall: LifeCircleCall<EnterRoomWrap>? = null
    /**
     * The observer is a field so that onCleared removes the same instance.
     */
    private val entered = Observer<EnterRoomWrap> { enterCall?.invoke(it) }

    init {
        // observeForever ignores lifecycles, so the observer keeps running until onCleared removes
        // it.
        entenModelLiveData.observeForever(entered)
        // The session brings when the privacy policy was last updated; it is asked again when that
        // is not the time the user accepted.
        UserInfoManager.getLoginModel()?.privacysc_update_time?.let {
            EnvironmentConfig.privacysc_update_time = it
            // The stored accepted time is read with a default when missing, and the dialog shows
            // when it differs from the session's time.
            EnvironmentConfig.privacyDialogShow = it != SpUtil.getInstance(SPConstant.Protocol.spName).getString(SPConstant.Protocol.KEY_PROTOCAL, "")
        }
    }

    override fun onCleared() {
        entenModelLiveData.removeObserver(entered)
        super.onCleared()
    }

    /** Enters the room (with its password when given); [call] gets it once entered. */
    fun enterRoom(liveModel: LiveModel, call: LifeCircleCall<EnterRoomWrap>, secret: String? = null) {
        // Each call replaces the stored caller, so only the latest enterRoom gets the result.
        enterCall = call
        if (secret == null) startEnterRoom(liveModel) else fetchEntenModel(liveModel, secret)
    }

    /** Enters the room of the anchor [anchorUid]. */
    fun enterRoom(anchorUid: Int, call: LifeCircleCall<EnterRoomWrap>) {
        enterCall = call
        startEnterRoom(anchorUid)
    }

    fun updateLiveData(): LiveData<UpDataModel?> = update
    /**
     * The room LiveData come from EnterRoomVm and are only exposed here.
     */
    fun secretRoomLiveData(): LiveData<LiveModel> = showSecretDialogLiveModel
    fun prohibitEnterLiveData(): LiveData<Unit> = blackDialogLiveData
    fun rechargeSwitchLiveData(): LiveData<Switch?> = rechargeSwitch
    fun homeSwitchLiveData(): LiveData<Switch?> = homeSwitch
    fun maoTaiGuideLiveData(): LiveData<MaoTaiGuideBean?> = maoTaiGuide
    fun rechargeLiveData(): LiveData<IsRechargeModel?> = recharge
    fun signListLiveData(): LiveData<SignList?> = signList
    fun activeLiveData(): LiveData<ActiveModel?> = active
    fun userInfoLiveData(): LiveData<UserInfo?> = userInfo
    fun unreadCountLiveData(): LiveData<Int?> = UnreadMsgHelper.getInstance().unreadLiveData
    fun socketTypeLiveData(): LiveData<Int?> = socketType
    fun emulatorLiveData(): LiveData<Boolean?> = emulator

    /**
     * Errors are logged with the request's name, such as "isRecharge: timeout", and the LiveData
     * is left alone.
     */
    private fun <T> Observable<T>.load(what: String, onNext: (T) -> Unit) =
        subscribe(onNext) { LogUtil.e("$what: ${it.message}") }.bindLife()

    /**
     * Switches are asked for by key, with the user id and the version code as text; an unreadable
     * version code goes as "0".
     */
    private fun switch(key: String, onNext: (Switch) -> Unit) = getRepo(ConfigReposity::class.java)
        .getSwitchs(UserInfoManager.getUserId(), key, AppUtil.getVersionCode(getApplication()).toString()).load(key, onNext)

    /**
     * The user id is read on each use, so requests follow the current login.
     */
    private val uid get() = UserInfoManager.getUserId()

    /** The server's view config, into ConstantCacha (the first-charge gate is liveStarted). */
    fun requestViewConfig() {
        // The six switch requests run independently and may answer in any order; each sets only
        // its own flag.
        switch("searchTab") { ConstantCacha.showSearchTab = it.isSwitchs() }
        switch("liveTabFirst") { ConstantCacha.startOnLiveTab = it.isSwitchs() }
        switch("trance") { ConstantCacha.showTrance = it.isSwitchs() }
        switch("homeTrance") { ConstantCacha.homeTranceSwitch = it.isSwitchs() }
        switch("videoTrance") { ConstantCacha.videoTranceSwitch = it.isSwitchs() }
        switch("firstCharge") { ConstantCacha.liveStarted = it.isSwitchs() }
    }

    /** Whether to check the recharge state on each resume. */
    fun initVmPay() = switch("rechargeCheck") { rechargeSwitch.value = it }

    /**
     * Sends the same request as refreshHomeSwitch.
     */
    fun requestViewSwitch() = refreshHomeSwitch()

    fun refreshHomeSwitch() = switch("homeTab") { homeSwitch.value = it }

    /** Whether emulators may be used. */
    fun refreshEmulatorState() = switch("emulator") { emulator.value = it.isSwitchs() }

    /**
     * Sends the same request as checkRecharge.
     */
    fun initVmFirstCharge() = checkRecharge()

    fun checkRecharge() = getRepo(ConfigReposity::class.java).isRecharge(uid).load("isRecharge") { recharge.value = it }

    /** The maotai offer. */
    fun requestViewData() = getRepo(ConfigReposity::class.java).maoTaiGuide(uid).load("maoTaiGuide") { maoTaiGuide.value = it }

    fun refreshSocketType() = getRepo(ConfigReposity::class.java).socketType(uid).load("socketType") { socketType.value = it }

    /**
     * Sends the same request as refreshUserState.
     */
    fun initVm() = refreshUserState()

    fun refreshUserState() = getRepo(UserReposity::class.java).getUserInfo(uid).load("userInfo") { userInfo.value = it }

    /** The sign-in list, while the user has not signed in today. */
    fun refreshSignState() = getRepo(UserReposity::class.java).signList(uid).load("signList") {
        // An answer that is already signed posts nothing, so the list posted earlier stays.
        if (!it.signed) signList.value = it
    }

    /** The event of the day, once a day. */
    fun refreshActiveState() = getRepo(ConfigReposity::class.java).activeInfo(uid).load("activeInfo") {
        val sp = SpUtil.getInstance(SPConstant.AppConfig.spName)
        // This is the local date in the default time zone, so the key changes at local midnight.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (sp.getString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG) != today) {
            // The day counts as shown once posted, whether or not anything observes; a failed
            // request stores nothing, so a later answer that day still posts.
            sp.putString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, today)
            active.value = it
        }
    }

    /**
     * Unread counts live in UnreadMsgHelper's shared LiveData, which unreadCountLiveData exposes.
     */
    fun refreshUnreadCount() = UnreadMsgHelper.getInstance().refreshUnread()

    /**
     * The version code goes here as a number, while switch sends it as text.
     */
    fun refreshUpdate() = getRepo(UserReposity::class.java).versionInfo(AppUtil.getVersionCode(getApplication()))
        .load("versionInfo") { update.value = it }

    // The main screen shows no certification, chat hall, coupons, scheme links, balance or preloaded
    // resources in this code, and does nothing of its own on resume or pause: these load nothing.
    fun initVmCertify() {}
    fun initVmCertifyResult() {}
    fun initVmChathallDelete() {}
    fun initCouponGet() {}
    fun initCouponOrderGet() {}
    fun getScheme() {}
    fun updateMoney() {}
    fun getResources() {}
    fun resume() {}
    fun pause() {}
}
