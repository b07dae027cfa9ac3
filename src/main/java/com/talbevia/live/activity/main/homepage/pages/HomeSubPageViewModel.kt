/*
 * Loads home-page data from the user, live, room and config repositories, and publishes each
 * result into its own MutableLiveData for the page to observe. Most methods subscribe to one
 * repository call, or to a zip or concat of several, and write the success value to a field.
 * Live-list failures raise anchorErrorLiveData, while most other failures are only printed or
 * logged. Entering a room runs enterLiveRoom, then checkBlacklist, then either
 * showSecretDialogLiveModel or fetchEntenModel, and ends in entenModelLiveData. Managers skip the
 * blacklist step. Nearly every request passes the current user id from UserInfoManager.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.ConfigBean
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.FollowResponse
import com.example.basebean.bean.HomeTextBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.example.basebean.bean.NearbyModel
import com.example.basebean.bean.SignBean
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UnlockGoldAnchorBean
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.AvatarLiveList
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.utils.Utility
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Declared open, as is finishControlTransition, so a subclass can override that method.
 */
open class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Fed by loadLiveList and by the third slice of loadHomeLiveLists. An empty list here means
     * the first home response held eight or fewer items, or none at all.
     */
    val anchorLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }

    val followPlayingLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }

    /**
     * Unit signal raised when a request fails in loadLiveList, loadLiveGuanzhuList or
     * loadHomeLiveLists, so one observer covers all three.
     */
    val anchorErrorLiveData: MutableLiveData<Unit> by lazy {
        return@lazy MutableLiveData<Unit>()
    }


    val bannerLiveData: MutableLiveData<List<BannerModel>> by lazy {
        return@lazy MutableLiveData<List<BannerModel>>()
    }


    val hometextLiveData: MutableLiveData<List<HomeTextBean>> by lazy {
        return@lazy MutableLiveData<List<HomeTextBean>>()
    }

    val isRechargeLiveData: MutableLiveData<IsRechargeModel> by lazy {
        return@lazy MutableLiveData<IsRechargeModel>()
    }

    val topLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }

    val bottomLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }

    val newrecomLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }
    /**
     * Unlike the lazy fields, this one is created with the instance and is a var.
     */
    var followResponseLiveData: MutableLiveData<FollowResponse> = MutableLiveData()
    /**
     * Passes an empty string as the last argument. A failure is only printed, so observers get no
     * value in that case.
     */
    fun followUser2(type: String, followuid: String) {
        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(), type, followuid, "")
            .subscribe({
                followResponseLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    val hotLiveData: MutableLiveData<List<LiveModel>> by lazy {
        return@lazy MutableLiveData<List<LiveModel>>()
    }

    val followLiveData: MutableLiveData<LiveModel> by lazy {
        return@lazy MutableLiveData<LiveModel>()
    }

    val shopSwitchLiveData: MutableLiveData<Switch> by lazy {
        return@lazy MutableLiveData<Switch>()
    }

    val nearbyLiveData: MutableLiveData<List<NearbyModel>> by lazy {
        return@lazy MutableLiveData<List<NearbyModel>>()
    }

    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        return@lazy MutableLiveData<Unit>()
    }

    /**
     * Last step of room entry: it receives the live model together with the entry response from
     * fetchEntenModel.
     */
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy {
        return@lazy MutableLiveData<EnterRoomWrap>()
    }

    /**
     * Set by checkBlacklist when the blacklist search finds the current user, that is, when
     * countNum is not zero.
     */
    val blackDialogLiveData: MutableLiveData<Unit> by lazy {
        return@lazy MutableLiveData<Unit>()
    }

    /**
     * Set by checkBlacklist with the room's model when the user is not blacklisted and the room is
     * secret. In that case no entry request is made.
     */
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }

    /**
     * configLiveModel and wxConfigLiveModel both come from commonUserConfig; loadUserConfig fills
     * this one and loadGoldenAutumnConfig fills the other.
     */
    val configLiveModel: MutableLiveData<ConfigBean> by lazy {
        return@lazy MutableLiveData<ConfigBean>()
    }

    val wxConfigLiveModel: MutableLiveData<ConfigBean> by lazy {
        return@lazy MutableLiveData<ConfigBean>()
    }

    val signLiveModel: MutableLiveData<SignBean> by lazy {
        return@lazy MutableLiveData<SignBean>()
    }

    val nearAllBeanLiveModel: MutableLiveData<NearAllBean> by lazy {
        return@lazy MutableLiveData<NearAllBean>()
    }


    /**
     * Typed Any, but the shown code only ever posts Unit here.
     */
    val unlockSuccessLiveData: MutableLiveData<Any> =
        MutableLiveData()
    /**
     * Appending "" to the user id string leaves it unchanged. A failure is only written to the
     * debug log.
     */
    fun unlockGoldAnchor2(type: Int) {
        getRepo(ConfigReposity::class.java).unlockGoldAnchor(UserInfoManager.getUserId().toString() + "", type)
            .subscribe({
                unlockSuccessLiveData.value = Unit
            }, {
                Log.d("unLockGoldAnchor -->", "getUnlockPosition: " + it.message)
            })
    }

    val unlockGoldAnchorLiveData: MutableLiveData<UnlockGoldAnchorBean> =
        MutableLiveData()
    /**
     * The zip emits only after both requests have produced a value. If either request fails, the
     * combined stream errors and nothing is published.
     */
    fun loadUnlockGoldAnchorData() {
        val unlockAnchors = getRepo(ConfigReposity::class.java).getUnlockGoldAnchor("" + UserInfoManager.getUserId())
        val unlockTimes = getRepo(ConfigReposity::class.java).getUnlockGoldTimes("" + UserInfoManager.getUserId())
        val zip = Observable.zip(unlockAnchors, unlockTimes,
            BiFunction { result1: UnlockGoldAnchorBean, result2: UnlockGoldAnchorBean -> combineUnlockBeans(result1, result2) }
        )

        zip.subscribe({
            unlockGoldAnchorLiveData.value =it
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Builds a fresh bean: hasLockNum is the size of the first response's list, or 0 when that
     * list is null, and times is taken from the second response. For example, a list of 3 anchors
     * and times 2 give hasLockNum 3 and times 2.
     */
    private fun combineUnlockBeans(anchorsBean: UnlockGoldAnchorBean, timesBean: UnlockGoldAnchorBean): UnlockGoldAnchorBean {
        var combined = UnlockGoldAnchorBean()
        combined.hasLockNum = anchorsBean.list?.size ?: 0
        combined.times = timesBean.times
        return combined;
    }


    val controlTransitionAnchorList: MutableLiveData<AvatarLiveList> by lazy {
        return@lazy MutableLiveData<AvatarLiveList>()
    }

    /**
     * avRoomId must be non-null, because the !! throws before any request is sent. A successful
     * response is ignored.
     */
    open fun finishControlTransition(avRoomId: String?) {
        getRepo(RoomReposity::class.java).getControlTransitionUserFinish(
            UserInfoManager.getUserInfo()?.uid.toString() + "",
            "149", avRoomId!!
        )
            .subscribe({
            },{
                it.printStackTrace()
            })
    }

    /**
     * Sends the same "149" value that finishControlTransition sends.
     */
    fun loadControlTransitionAnchorList() {
        getRepo(ConfigReposity::class.java).getControlTransitionAnchorList(
            UserInfoManager.getUserId().toString() + "", "149"
        )
            .subscribe({
                controlTransitionAnchorList.value = (it)
            },{
                it.printStackTrace()
            })
    }
    fun loadRechargeStatus() {
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.getUserId())
            .subscribe({
                isRechargeLiveData.value = (it)
            },{
                it.printStackTrace()
            })
    }


    /**
     * "sjtj" calls newFollowList with empty extra arguments. "rm" hands off to loadHomeLiveLists,
     * which fills several fields instead of only anchorLiveData. Any other tag uses rwLiveList
     * when both the audit channel check and ConstantCacha.isVisible are true, and liveList
     * otherwise.
     */
    fun loadLiveList(tag: String) {
        if (tag == "sjtj") {
            getRepo(LiveReposity::class.java).newFollowList(UserInfoManager.
                            getUserId().toString(), "", "")
                .subscribe({
                anchorLiveData.value =(it)
            },{
                anchorErrorLiveData.value =(Unit)
            })
        } else if (tag == "rm") {
            loadHomeLiveLists()
        } else {
            if (ChannelUtil.isAuditChannel() && ConstantCacha.isVisible) {
                getRepo(LiveReposity::class.java).rwLiveList(
                    UserInfoManager.getUserId().toString(), tag = tag)
                    .subscribe({
                        anchorLiveData.value =(it)
                    },{
                        anchorErrorLiveData.value= (Unit)
                    })
            } else {
                getRepo(LiveReposity::class.java).liveList(
                    UserInfoManager.getUserId().toString(), tag = tag)
                    .subscribe({
                        anchorLiveData.value =(it)
                    },{
                        anchorErrorLiveData.value= (Unit)
                    })
            }
        }
    }

    /**
     * Success goes to followPlayingLiveData, but failure goes to the same anchorErrorLiveData used
     * by the main list.
     */
    fun loadLiveGuanzhuList() {
        getRepo(LiveReposity::class.java).liveGuanzhuList(UserInfoManager.getUserId().toString())
            .subscribe({
            followPlayingLiveData.value =(it)
        },{
            anchorErrorLiveData.value =(Unit)
        })
    }

    /**
     * Errors are swallowed, so hometextLiveData keeps its previous value.
     */
    fun loadHomeText() {
        getRepo(LiveReposity::class.java).homeText(UserInfoManager.getUserId().toString()).
                subscribe({
            hometextLiveData.value = (it)
        },{

        })
    }
    /**
     * Uses the same audit condition as loadLiveList. Both branches publish to
     * nearAllBeanLiveModel; nearbyLiveData is not written here.
     */
    fun loadNearbyList() {
        if (ChannelUtil.isAuditChannel() && ConstantCacha.isVisible) {
            getRepo(LiveReposity::class.java).rwNewNearbyList(UserInfoManager.getUserId().toString(), "", "")
                .subscribe({
                    nearAllBeanLiveModel.value = (it)
                }, {
                    LogUtil.e(it)
                })
        } else {
            getRepo(LiveReposity::class.java).nearbyList(UserInfoManager.getUserId().toString(), "", "")
                .subscribe({
                    nearAllBeanLiveModel.value = (it)
                }, {
                    LogUtil.e(it)
                })
        }
    }

    /**
     * offset is local and captured by the subscriber, so each call starts again from 0 and counts
     * only its own responses.
     */
    fun loadHomeLiveLists() {
        var offset = 0
        val hotLiveList = getRepo(LiveReposity::class.java).liveList(
            UserInfoManager.getUserId().toString(), tag = "rm"
        )
        val xrLiveObservable = getRepo(LiveReposity::class.java).liveList(
            UserInfoManager.getUserId().toString(), tag = "xr")
        val bannerRefresh = getRepo(LiveReposity::class.java)
            .getHotLiveBanner(UserInfoManager.getUserId().toString() + "")
        // concat subscribes to the three sources one after another, so the "rm" list arrives
        // first, then the "xr" list, then the banners. That order is what lets offset tell the
        // first live list apart from later ones.
        Observable.concat(hotLiveList, xrLiveObservable, bannerRefresh)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The type of each emitted list is judged by its first element, so an empty list
                // cannot be classified.
                if (it.isNotEmpty()) {
                    // A list whose first element is neither a LiveModel nor a BannerModel is
                    // ignored.
                    if (it[0] is LiveModel) {
                        it as List<LiveModel>
                        // The first live list is split into top, bottom and the rest; later ones are new recommendations
                        if (offset == 0) {
                            hotLiveData.value = (it)
                            // For example, with 3 items, top gets all 3 and anchor gets an empty
                            // list. With 6 items, top gets 0..4, bottom gets 4..6 and anchor is
                            // empty. With 12 items, top gets 0..4, bottom gets 4..8 and anchor
                            // gets 8..12. When size is 4 or less, bottomLiveData is not set, so it
                            // keeps whatever value it held before.
                            if (it.size <= 4) {
                                topLiveData.value = (it.subList(0, it.size))
                                anchorLiveData.value = (it.subList(0, 0))
                            } else if (it.size > 8) {
                                topLiveData.value =(it.subList(0, 4))
                                bottomLiveData.value =(it.subList(4, 8))
                                anchorLiveData.value = (it.subList(8, it.size))
                            } else {
                                topLiveData.value =(it.subList(0, 4))
                                bottomLiveData.value =(it.subList(4, it.size))
                                anchorLiveData.value =(it.subList(0, 0))
                            }
                            // After this, any further LiveModel list from the same call goes to
                            // newrecomLiveData.
                            offset++
                        } else {
                            newrecomLiveData.value =(it)
                        }
                    } else if (it[0] is BannerModel) {
                        bannerLiveData.value =(it as List<BannerModel>)
                    }
                } else {
                    // An empty list that arrives while offset is still 0 is treated as the hot
                    // list: anchor is cleared and offset advances, while hot and top keep their
                    // old values. For example, an empty "rm" list followed by 5 "xr" items sends
                    // those 5 to newrecomLiveData. An empty list that arrives later is dropped.
                    if (offset == 0) {
                        anchorLiveData.value = (it.subList(0, 0)) as List<LiveModel>
                        offset++
                    }
                }
            }) {
                it.printStackTrace()
                anchorErrorLiveData.value =(Unit)
            }
    }

    /**
     * Continues only when Utility.checkFastDoubleClick() returns true, and returns silently when
     * there is no user info. Managers go straight to fetchEntenModel with secret "1", bypassing
     * the blacklist search and the secret dialog.
     */
    fun enterLiveRoom(liveModel: LiveModel) {
        if (Utility.checkFastDoubleClick()) {
            val userInfo = UserInfoManager.getUserInfo() ?: return
            if (userInfo.isManager) {
                fetchEntenModel(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    /**
     * For a secret room, the stream URL from the response overwrites the passed model's steamurl
     * before wrapping, so the caller's LiveModel instance is changed. A failure shows the error
     * message as a toast.
     */
    fun fetchEntenModel(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(
            liveModel.host.uid,
            liveModel.avRoomId, secret, UserInfoManager.getUserId(), liveModel.order_num.toString() + "", "0"
        )
            .subscribe({ entenModel ->
                if (liveModel.isSecret) {
                    liveModel.steamurl =(entenModel.steamurl)
                }
                entenModelLiveData.value =(EnterRoomWrap(liveModel, entenModel))
            }) { throwable -> ToastUtil.show(getApplication(), throwable.message) }
    }

    /**
     * Results go to the supplied callback instead of a LiveData, so the caller handles both
     * success and error.
     */
    fun loadLiveRoomScrollList(
        uid: String,
        auids: String, lifeCircleCallBack: LifeCircleCallBack<List<String>>
    ) {
        getRepo(LiveReposity::class.java).getLiveRoomScrollList(UserInfoManager.getUserId(),
            uid, auids
        )
            .subscribe({ list ->
                lifeCircleCallBack.onSuccess(list)
            }, { throwable ->
                lifeCircleCallBack.onError(throwable)
            })
    }

    /**
     * Searches the host's "blacklist" group for the current user, passing the host uid twice. A
     * countNum of 0 means the user was not found and entry may proceed. Errors are printed and,
     * when they have a message, shown as a toast.
     */
    private fun checkBlacklist(liveModel: LiveModel) {
        getRepo(LiveReposity::class.java).getGroupManage(0, liveModel.host.uid, liveModel.host.uid,
            "blacklist", "search", UserInfoManager.getUserId()
        )
            .subscribe({ result ->
                if (result.countNum == 0) {
                    if (liveModel.isSecret) {
                        showSecretDialogLiveModel.value =(liveModel)
                    } else {
                        fetchEntenModel(liveModel, "")
                    }
                } else {
                    blackDialogLiveData.value =(Unit)
                }
            }) {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            }
    }

    /**
     * The repository call takes type before posi, the reverse of this method's parameter order.
     * The result is discarded.
     */
    fun recordLiveListStatistics(posi: String, type: String) {
        getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.getUserId(), type, posi).subscribe({ }, { it.printStackTrace() })
    }

    /**
     * Sends the app's version code as a string along with the "shopSwitch" key.
     */
    fun loadShopSwitch() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.getUserId(),
                "shopSwitch",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe({
                shopSwitchLiveData.value = (it)
            }) {
                it.printStackTrace()
            }
    }

    fun loadUserConfig() {
        getRepo(ConfigReposity::class.java).commonUserConfig(UserInfoManager.getUserId()).subscribe({
            configLiveModel.value = (it)
        }) {
            it.printStackTrace()
        }
    }

    /**
     * Also stores golden_autumn_card in the static EnvironmentConfig.sGoldenAutumnBean, so the
     * value is visible outside this view model.
     */
    fun loadGoldenAutumnConfig() {
        getRepo(ConfigReposity::class.java).commonUserConfig(UserInfoManager.getUserId()).subscribe({
            wxConfigLiveModel.value = (it)
            EnvironmentConfig.sGoldenAutumnBean = it.golden_autumn_card
        }) {
            it.printStackTrace()
        }
    }

    fun loadSmallSearchSwitch() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.getUserId(),
                "smallSearch",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe({

            }) {
                it.printStackTrace()
            }
    }

    /**
     * Pairs the model that was entered, with steamurl already updated for secret rooms, with the
     * entry response, which may be null.
     */
    class EnterRoomWrap(liveModel: LiveModel, entenModel: EntenModel?) {
        val liveModel: LiveModel
        val entenModel: EntenModel?

        init {
            this.liveModel = liveModel
            this.entenModel = entenModel
        }
    }
}
