/*
 * Sends the two search requests through a lazily built form-post Api; each yields a SearchModel
 * list unwrapped onto the main thread.
 */
package com.galmeto.base.service.search

import com.example.basebean.bean.SearchModel
import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class SearchReposity {

    private interface Api {
        /**
         * Posts only the uid; an empty list is still data and passes unwrap.
         */
        @FormUrlEncoded
        @POST("search/searchRecommendedAnchor")
        fun searchRecommendedAnchor(@Field("uid") uid: Int): Observable<HttpResult<List<SearchModel>>>

        /**
         * The keyword is posted unchanged beside the uid; an empty list from the server passes
         * unwrap as data.
         */
        @FormUrlEncoded
        @POST("search/searchResult")
        fun searchResult(@Field("uid") uid: Int, @Field("keyword") keyword: String): Observable<HttpResult<List<SearchModel>>>
    }

    /**
     * Created on first use, once per instance.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * The anchors recommended to user [uid], live ones first.
     */
    fun searchRecommendedAnchor(uid: Int): Observable<List<SearchModel>> = api.searchRecommendedAnchor(uid).unwrap()

    /**
     * The users whose nickname holds [keyword] or whose id it is; none for an empty one.
     */
    fun searchResult(uid: Int, keyword: String): Observable<List<SearchModel>> = api.searchResult(uid, keyword).unwrap()
}
