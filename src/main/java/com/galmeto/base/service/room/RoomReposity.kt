/*
 * Sends the one room request, which closes a transition offer, as a form post through a lazily
 * built Api, and unwraps the envelope onto the main thread.
 */
package com.galmeto.base.service.room

import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class RoomReposity {

    private interface Api {
        /**
         * All three fields are strings; id is the same offer id that
         * ConfigReposity.getControlTransitionAnchorList takes.
         */
        @FormUrlEncoded
        @POST("room/getControlTransitionUserFinish")
        fun getControlTransitionUserFinish(
            @Field("uid") uid: String, @Field("id") id: String, @Field("avRoomId") avRoomId: String
        ): Observable<HttpResult<Any>>
    }

    /**
     * Created on first use, once per instance.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * Closes the transition offer [id] for the user.
     */
    fun getControlTransitionUserFinish(uid: String, id: String, avRoomId: String): Observable<Any> =
        api.getControlTransitionUserFinish(uid, id, avRoomId).unwrap()
}
