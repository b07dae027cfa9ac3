/*
 * Sends the live-room requests: room lists by tag, by follow and by position, banners and home
 * texts, entering a room, the swipe list and a room's managed lists. Each public method calls its
 * twin in the private Api and unwraps the envelope. Lists and models therefore arrive bare on the
 * main thread, and a server error arrives as a RenovaceException.
 */
package com.galmeto.base.service.live

import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.GroupManageBean
import com.example.basebean.bean.HomeTextBean
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.NearAllBean
import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Stateless apart from the lazy api; callers pass every id on each call.
 */
class LiveReposity {

    /**
     * Most uids here are Strings; getEntenModel, getGroupManage and anchorRoom take an Int uid,
     * and getLiveRoomScrollList sends both an Int userId and a String uid.
     */
    private interface Api {
        /**
         * page and size are posted as the given strings, so the caller formats the numbers, e.g.
         * "2" and "20".
         */
        @FormUrlEncoded
        @POST("live/newFollowList")
        fun newFollowList(
            @Field("uid") uid: String, @Field("page") page: String, @Field("size") size: String
        ): Observable<HttpResult<List<LiveModel>>>

        /**
         * Same fields and result type as liveList; only the endpoint differs.
         */
        @FormUrlEncoded
        @POST("live/rwLiveList")
        fun rwLiveList(@Field("uid") uid: String, @Field("tag") tag: String): Observable<HttpResult<List<LiveModel>>>

        @FormUrlEncoded
        @POST("live/liveList")
        fun liveList(@Field("uid") uid: String, @Field("tag") tag: String): Observable<HttpResult<List<LiveModel>>>

        /**
         * Posts only the uid and decodes a LiveModel list, as the tagged lists do.
         */
        @FormUrlEncoded
        @POST("live/liveGuanzhuList")
        fun liveGuanzhuList(@Field("uid") uid: String): Observable<HttpResult<List<LiveModel>>>

        @FormUrlEncoded
        @POST("live/homeText")
        fun homeText(@Field("uid") uid: String): Observable<HttpResult<List<HomeTextBean>>>

        /**
         * Both nearby calls post the same three fields and decode NearAllBean; the coordinates go
         * as text, exactly as the caller formats them.
         */
        @FormUrlEncoded
        @POST("live/rwNewNearbyList")
        fun rwNewNearbyList(
            @Field("uid") uid: String, @Field("lng") lng: String, @Field("lat") lat: String
        ): Observable<HttpResult<NearAllBean>>

        @FormUrlEncoded
        @POST("live/nearbyList")
        fun nearbyList(
            @Field("uid") uid: String, @Field("lng") lng: String, @Field("lat") lat: String
        ): Observable<HttpResult<NearAllBean>>

        @FormUrlEncoded
        @POST("live/getHotLiveBanner")
        fun getHotLiveBanner(@Field("uid") uid: String): Observable<HttpResult<List<BannerModel>>>

        /**
         * All six values are always posted; only uid is an Int.
         */
        @FormUrlEncoded
        @POST("live/getEntenModel")
        fun getEntenModel(
            @Field("auid") auid: String, @Field("avRoomId") avRoomId: String, @Field("secret") secret: String,
            @Field("uid") uid: Int, @Field("order_num") order_num: String, @Field("type") type: String
        ): Observable<HttpResult<EntenModel>>

        /**
         * The excluded anchors travel as one comma-joined string, e.g. "7,9" for two; the answer
         * is a list of strings.
         */
        @FormUrlEncoded
        @POST("live/getLiveRoomScrollList")
        fun getLiveRoomScrollList(
            @Field("userId") userId: Int, @Field("uid") uid: String, @Field("auids") auids: String
        ): Observable<HttpResult<List<String>>>

        /**
         * page is an Int here, unlike newFollowList's String page.
         */
        @FormUrlEncoded
        @POST("live/getGroupManage")
        fun getGroupManage(
            @Field("page") page: Int, @Field("groupId") groupId: String, @Field("auid") auid: String,
            @Field("type") type: String, @Field("action") action: String, @Field("uid") uid: Int
        ): Observable<HttpResult<GroupManageBean>>

        /**
         * Answers with one LiveModel, the type the room lists hold.
         */
        @FormUrlEncoded
        @POST("live/anchorRoom")
        fun anchorRoom(@Field("uid") uid: Int, @Field("auid") auid: String): Observable<HttpResult<LiveModel>>
    }

    /**
     * Created on first use, once per instance.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * Live rooms of anchors the user does not follow yet.
     */
    fun newFollowList(uid: String, page: String, size: String): Observable<List<LiveModel>> =
        api.newFollowList(uid, page, size).unwrap()

    /**
     * The audit channel's list of the rooms tagged [tag].
     */
    fun rwLiveList(uid: String, tag: String): Observable<List<LiveModel>> = api.rwLiveList(uid, tag).unwrap()

    /**
     * The rooms tagged [tag] ("rm" hot, "xr" new, "fj" talent, ...), live ones first.
     */
    fun liveList(uid: String, tag: String): Observable<List<LiveModel>> = api.liveList(uid, tag).unwrap()

    /**
     * The rooms of the anchors the user follows, live ones first.
     */
    fun liveGuanzhuList(uid: String): Observable<List<LiveModel>> = api.liveGuanzhuList(uid).unwrap()

    /**
     * Taps on a home text are counted separately, by id, through UserReposity.homeTextClick.
     */
    fun homeText(uid: String): Observable<List<HomeTextBean>> = api.homeText(uid).unwrap()

    /**
     * Same fields and NearAllBean result as nearbyList; only the endpoint differs.
     */
    fun rwNewNearbyList(uid: String, lng: String, lat: String): Observable<NearAllBean> =
        api.rwNewNearbyList(uid, lng, lat).unwrap()

    /**
     * lng and lat are posted as the caller's strings, unparsed.
     */
    fun nearbyList(uid: String, lng: String, lat: String): Observable<NearAllBean> =
        api.nearbyList(uid, lng, lat).unwrap()

    /**
     * An empty banner list is still data and passes unwrap.
     */
    fun getHotLiveBanner(uid: String): Observable<List<BannerModel>> = api.getHotLiveBanner(uid).unwrap()

    /**
     * Enters the room of anchor [auid]: its stream. A secret room takes its password as [secret].
     */
    fun getEntenModel(
        auid: String, avRoomId: String, secret: String, uid: Int, order_num: String, type: String
    ): Observable<EntenModel> = api.getEntenModel(auid, avRoomId, secret, uid, order_num, type).unwrap()

    /**
     * The anchors a viewer in [uid]'s room can swipe to, without those in [auids] (comma-separated).
     */
    fun getLiveRoomScrollList(userId: Int, uid: String, auids: String): Observable<List<String>> =
        api.getLiveRoomScrollList(userId, uid, auids).unwrap()

    /**
     * Runs [action] on the list [type] of anchor [auid]'s room for user [uid]; "search" counts the
     * user's entries, e.g. on "blacklist".
     */
    fun getGroupManage(
        page: Int, groupId: String, auid: String, type: String, action: String, uid: Int
    ): Observable<GroupManageBean> = api.getGroupManage(page, groupId, auid, type, action, uid).unwrap()

    /** The room of the anchor [auid], live or not. */
    fun anchorRoom(uid: Int, auid: String): Observable<LiveModel> = api.anchorRoom(uid, auid).unwrap()
}
