/*
 * Extends MyWalletViewModel, so loadWallet and its LiveData come with it. On top of that it adds
 * the user and banner loads, each of which publishes null on failure.
 */
package com.galmeto.moudule.user

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.wallet.MyWalletViewModel

/**
 * The user's own page: the user, the banners, and the wallet's balances.
 */
class MeViewModel(application: Application) : MyWalletViewModel(application) {

    private val userInfo = MutableLiveData<UserInfo?>()

    private val banners = MutableLiveData<List<BannerModel>?>()

    fun getUserInfoLiveData(): LiveData<UserInfo?> = userInfo

    fun getBannerLiveData(): LiveData<List<BannerModel>?> = banners

    /**
     * The user from the server, kept in UserInfoManager (where the page reads it) before it is given.
     */
    fun loadUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            // On failure, UserInfoManager keeps its old user while the LiveData turns null.
            UserInfoManager.userInfo = it
            userInfo.value = it
        }, { userInfo.value = null }).bindLife()
    }

    fun loadBanners() {
        // The banner request takes the user id as a string, while getUserInfo takes it unchanged.
        getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.getUserId().toString())
            .subscribe({ banners.value = it }, { banners.value = null }).bindLife()
    }
}
