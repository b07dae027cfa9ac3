/*
 * Fetches the gift list and sends gifts outside live rooms. Each call posts a form through a
 * lazily built Api and unwraps the envelope onto the main thread.
 */
package com.galmeto.base.service.gift

import com.example.basebean.bean.GiftListBean
import com.example.basebean.bean.SendGiftResult
import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * A refused send reaches subscribers as a RenovaceException carrying the server code, which is
 * where a short balance shows.
 */
class GiftReposity {

    private interface Api {
        @FormUrlEncoded
        @POST("gift/giftList")
        fun giftList(@Field("uid") uid: Int): Observable<HttpResult<GiftListBean>>

        /**
         * All six values become form fields; num is the only Int and goes as decimal text.
         */
        @FormUrlEncoded
        @POST("gift/sendOutGift")
        fun sendOutGift(
            @Field("uid") uid: Int, @Field("touid") touid: String, @Field("giftId") giftId: String,
            @Field("num") num: Int, @Field("type") type: String, @Field("authid") authid: String
        ): Observable<HttpResult<SendGiftResult>>
    }

    /**
     * Created on first use, once per repository.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * The gifts on offer and user [uid]'s balance.
     */
    fun giftList(uid: Int): Observable<GiftListBean> = api.giftList(uid).unwrap()

    /**
     * Sends [num] of gift [giftId] from [uid] to [touid] outside a live room ([type] "2" moment,
     * "3" chat, "5" video; [authid] the moment's id); a short balance fails with 3001.
     */
    fun sendOutGift(uid: Int, touid: String, giftId: String, num: Int, type: String, authid: String): Observable<SendGiftResult> =
        api.sendOutGift(uid, touid, giftId, num, type, authid).unwrap()
}
