package com.galmeto.base.service.config

import com.future.network.NetworkManager
import com.galmeto.base.bean.config.ConfigModel
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class ConfigReposity {

    private interface Api {
        @POST("config/getConfig")
        fun getConfig(): Observable<HttpResult<ConfigModel>>

        @FormUrlEncoded
        @POST("config/getSwitch")
        fun getSwitch(@Field("key") key: String): Observable<HttpResult<Boolean>>
    }

    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    fun getConfig(): Observable<ConfigModel> = api.getConfig().unwrap()

    /**
     * The server switch of that name.
     */
    fun getSwitch(key: String): Observable<Boolean> = api.getSwitch(key).unwrap()
}
