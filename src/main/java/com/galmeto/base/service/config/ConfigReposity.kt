/*
 * Sends the configuration requests. The private Api declares each form post and is created lazily
 * through NetworkManager. Every public method calls its twin and unwraps the envelope, so callers
 * get bare data on the main thread or a RenovaceException. Nothing is sent until the returned
 * Observable is subscribed, and each subscription sends a new request.
 */
package com.galmeto.base.service.config

import com.future.network.NetworkManager
import com.example.basebean.bean.ActiveModel
import com.example.basebean.bean.ConfigBean
import com.example.basebean.bean.IsRechargeModel
import com.example.basebean.bean.MaoTaiGuideBean
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UnlockGoldAnchorBean
import com.galmeto.base.bean.AvatarLiveList
import com.galmeto.base.bean.config.ConfigModel
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Keeps no state beyond the lazy api, so separate instances behave alike.
 */
class ConfigReposity {

    private interface Api {
        /**
         * The only call here without a form body: it posts no parameters.
         */
        @POST("config/getConfig")
        fun getConfig(): Observable<HttpResult<ConfigModel>>

        /**
         * The switch value is a Boolean, so false still counts as data and passes unwrap.
         */
        @FormUrlEncoded
        @POST("config/getSwitch")
        fun getSwitch(@Field("key") key: String): Observable<HttpResult<Boolean>>

        /**
         * Answers with Any, as only success matters; an answer with no data still errors in
         * unwrap.
         */
        @FormUrlEncoded
        @POST("config/unlockGoldAnchor")
        fun unlockGoldAnchor(@Field("uid") uid: String, @Field("type") type: Int): Observable<HttpResult<Any>>

        /**
         * This and getUnlockGoldTimes take the same String uid and decode into the same
         * UnlockGoldAnchorBean.
         */
        @FormUrlEncoded
        @POST("config/getUnlockGoldAnchor")
        fun getUnlockGoldAnchor(@Field("uid") uid: String): Observable<HttpResult<UnlockGoldAnchorBean>>

        @FormUrlEncoded
        @POST("config/getUnlockGoldTimes")
        fun getUnlockGoldTimes(@Field("uid") uid: String): Observable<HttpResult<UnlockGoldAnchorBean>>

        /**
         * Both uid and the offer id are strings; RoomReposity.getControlTransitionUserFinish
         * closes an offer by the same id.
         */
        @FormUrlEncoded
        @POST("config/getControlTransitionAnchorList")
        fun getControlTransitionAnchorList(@Field("uid") uid: String, @Field("id") id: String): Observable<HttpResult<AvatarLiveList>>

        @FormUrlEncoded
        @POST("config/isRecharge")
        fun isRecharge(@Field("uid") uid: Int): Observable<HttpResult<IsRechargeModel>>

        /**
         * versionCode is posted as a String here, while UserReposity.versionInfo posts its
         * versionCode as an Int.
         */
        @FormUrlEncoded
        @POST("config/getSwitchs")
        fun getSwitchs(
            @Field("uid") uid: Int, @Field("key") key: String, @Field("versionCode") versionCode: String
        ): Observable<HttpResult<Switch>>

        @FormUrlEncoded
        @POST("config/commonUserConfig")
        fun commonUserConfig(@Field("uid") uid: Int): Observable<HttpResult<ConfigBean>>

        @FormUrlEncoded
        @POST("config/maoTaiGuide")
        fun maoTaiGuide(@Field("uid") uid: Int): Observable<HttpResult<MaoTaiGuideBean>>

        @FormUrlEncoded
        @POST("config/activeInfo")
        fun activeInfo(@Field("uid") uid: Int): Observable<HttpResult<ActiveModel>>

        /**
         * The kind comes back as a bare Int; 0 is still data and passes unwrap.
         */
        @FormUrlEncoded
        @POST("config/socketType")
        fun socketType(@Field("uid") uid: Int): Observable<HttpResult<Int>>
    }

    /**
     * Built on first use and kept for this instance; Kotlin's lazy locks that first creation.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * Needs no user id; each subscription fetches the whole ConfigModel anew.
     */
    fun getConfig(): Observable<ConfigModel> = api.getConfig().unwrap()

    /**
     * The server switch of that name.
     */
    fun getSwitch(key: String): Observable<Boolean> = api.getSwitch(key).unwrap()

    /**
     * Spends one of the user's unlocks on gold anchor [type].
     */
    fun unlockGoldAnchor(uid: String, type: Int): Observable<Any> = api.unlockGoldAnchor(uid, type).unwrap()

    /**
     * The gold anchors the user unlocked, in list.
     */
    fun getUnlockGoldAnchor(uid: String): Observable<UnlockGoldAnchorBean> = api.getUnlockGoldAnchor(uid).unwrap()

    /**
     * The unlocks the user has left, in times.
     */
    fun getUnlockGoldTimes(uid: String): Observable<UnlockGoldAnchorBean> = api.getUnlockGoldTimes(uid).unwrap()

    /**
     * Whether the transition offer [id] stands for the user, and the rooms it leads to.
     */
    fun getControlTransitionAnchorList(uid: String, id: String): Observable<AvatarLiveList> =
        api.getControlTransitionAnchorList(uid, id).unwrap()

    /**
     * Posts the uid as an Int, as do the calls below it.
     */
    fun isRecharge(uid: Int): Observable<IsRechargeModel> = api.isRecharge(uid).unwrap()

    /**
     * The server switch of that name, for this app version.
     */
    fun getSwitchs(uid: Int, key: String, versionCode: String): Observable<Switch> =
        api.getSwitchs(uid, key, versionCode).unwrap()

    fun commonUserConfig(uid: Int): Observable<ConfigBean> = api.commonUserConfig(uid).unwrap()

    /** The maotai offer and whether the user bought it. */
    fun maoTaiGuide(uid: Int): Observable<MaoTaiGuideBean> = api.maoTaiGuide(uid).unwrap()

    /** The event the app announces; an error when there is none. */
    fun activeInfo(uid: Int): Observable<ActiveModel> = api.activeInfo(uid).unwrap()

    /** The kind of socket the app opens (0 none). */
    fun socketType(uid: Int): Observable<Int> = api.socketType(uid).unwrap()
}
