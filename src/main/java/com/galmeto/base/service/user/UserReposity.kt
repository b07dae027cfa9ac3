package com.galmeto.base.service.user

import com.example.basebean.bean.FollowResponse
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.UpDataModel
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
}
