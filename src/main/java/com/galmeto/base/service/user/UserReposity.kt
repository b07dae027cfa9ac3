package com.galmeto.base.service.user

import com.example.basebean.bean.DressUpInfo
import com.example.basebean.bean.FollowResponse
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.UserHomePageModel
import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.WalletModel
import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class UserReposity {

    private interface Api {
        @FormUrlEncoded
        @POST("user/loginByAccount")
        fun loginByAccount(@Field("userId") userId: String, @Field("password") password: String): Observable<HttpResult<LoginModel>>

        @FormUrlEncoded
        @POST("user/touristLogin")
        fun touristLogin(@Field("deviceId") deviceId: String): Observable<HttpResult<LoginModel>>

        @FormUrlEncoded
        @POST("user/thirdLogin")
        fun thirdLogin(
            @Field("platform") platform: String, @Field("openId") openId: String,
            @Field("nickname") nickname: String, @Field("avatar") avatar: String
        ): Observable<HttpResult<LoginModel>>

        @FormUrlEncoded
        @POST("user/versionInfo")
        fun versionInfo(@Field("versionCode") versionCode: Int): Observable<HttpResult<UpDataModel>>

        @FormUrlEncoded
        @POST("user/buryStatistic")
        fun buryStatistic(@Field("uid") uid: String, @Field("type") type: Int): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/liveListStatistics")
        fun liveListStatistics(
            @Field("uid") uid: Int, @Field("type") type: String, @Field("posi") posi: String
        ): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/homeTextClick")
        fun homeTextClick(@Field("id") id: String): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/followUser")
        fun followUser(
            @Field("uid") uid: Int, @Field("type") type: String,
            @Field("followuid") followuid: String, @Field("roomId") roomId: String
        ): Observable<HttpResult<FollowResponse>>

        @FormUrlEncoded
        @POST("user/getUserInfo")
        fun getUserInfo(@Field("uid") uid: Int): Observable<HttpResult<UserInfo>>

        @FormUrlEncoded
        @POST("user/getUserHomePage")
        fun getUserHomePage(@Field("uid") uid: Int, @Field("touid") touid: Int): Observable<HttpResult<UserHomePageModel>>

        @FormUrlEncoded
        @POST("user/getWallet")
        fun getWallet(@Field("uid") uid: Int): Observable<HttpResult<WalletModel>>

        @FormUrlEncoded
        @POST("user/getDressUpList")
        fun getDressUpList(@Field("uid") uid: Int): Observable<HttpResult<DressUpInfo>>

        @FormUrlEncoded
        @POST("user/wearAvatar")
        fun wearAvatar(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/wearEffect")
        fun wearEffect(@Field("uid") uid: Int, @Field("id") id: String): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/wearSecondEffect")
        fun wearSecondEffect(@Field("uid") uid: Int, @Field("id") id: String): Observable<HttpResult<Any>>

        @FormUrlEncoded
        @POST("user/switchFansEffects")
        fun switchFansEffects(@Field("uid") uid: Int, @Field("switch") switch: Int): Observable<HttpResult<Any>>
    }

    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    fun loginByAccount(userId: String, password: String): Observable<LoginModel> =
        api.loginByAccount(userId, password).unwrap()

    fun touristLogin(deviceId: String): Observable<LoginModel> = api.touristLogin(deviceId).unwrap()

    fun thirdLogin(platform: String, openId: String, nickname: String, avatar: String): Observable<LoginModel> =
        api.thirdLogin(platform, openId, nickname, avatar).unwrap()

    fun versionInfo(versionCode: Int): Observable<UpDataModel> = api.versionInfo(versionCode).unwrap()

    fun buryStatistic(uid: String, type: Int): Observable<Any> = api.buryStatistic(uid, type).unwrap()

    /**
     * Counts a tap on entry [posi] of page type [type].
     */
    fun liveListStatistics(uid: Int, type: String, posi: String): Observable<Any> =
        api.liveListStatistics(uid, type, posi).unwrap()

    /**
     * Counts a tap on the home text [id].
     */
    fun homeTextClick(id: String): Observable<Any> = api.homeTextClick(id).unwrap()

    /**
     * [type] "follow" or "unfollow" on user [followuid].
     */
    fun followUser(uid: Int, type: String, followuid: String, roomId: String): Observable<FollowResponse> =
        api.followUser(uid, type, followuid, roomId).unwrap()

    fun getUserInfo(uid: Int): Observable<UserInfo> = api.getUserInfo(uid).unwrap()

    /**
     * The profile of user [touid] as user [uid] sees it.
     */
    fun getUserHomePage(uid: Int, touid: Int): Observable<UserHomePageModel> = api.getUserHomePage(uid, touid).unwrap()

    fun getWallet(uid: Int): Observable<WalletModel> = api.getWallet(uid).unwrap()

    fun getDressUpList(uid: Int): Observable<DressUpInfo> = api.getDressUpList(uid).unwrap()

    /**
     * Wears the avatar frame of [flag]; "unweare" takes the worn one off.
     */
    fun wearAvatar(uid: Int, flag: String): Observable<Any> = api.wearAvatar(uid, flag).unwrap()

    /**
     * Wears entry effect [id] of the first kind (effect_type 1); "0" takes it off.
     */
    fun wearEffect(uid: Int, id: String): Observable<Any> = api.wearEffect(uid, id).unwrap()

    /**
     * As [wearEffect], for effects of the second kind (effect_type 2).
     */
    fun wearSecondEffect(uid: Int, id: String): Observable<Any> = api.wearSecondEffect(uid, id).unwrap()

    /**
     * Turns the fan-group effects on (1) or off (0).
     */
    fun switchFansEffects(uid: Int, switch: Int): Observable<Any> = api.switchFansEffects(uid, switch).unwrap()
}
