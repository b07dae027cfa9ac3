/*
 * Holds one Retrofit client in a process-wide singleton, and init must run before create. Each
 * create turns a service interface into calls that parse JSON with Gson and return RxJava 2 types.
 */
package com.future.network

import android.app.Application
import com.galmeto.base.env.EnvironmentConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API client on EnvironmentConfig.API_HOST, the API server's base URL.
 */
class NetworkManager private constructor() {

    private var retrofit: Retrofit? = null

    fun init(application: Application) {
        // Calling init again replaces the client; Retrofit rejects a base URL that does not end in
        // a slash.
        retrofit = Retrofit.Builder()
            .baseUrl(EnvironmentConfig.API_HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T {
        return (retrofit ?: throw IllegalStateException("NetworkManager.init was not called")).create(service)
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance
    }
}
