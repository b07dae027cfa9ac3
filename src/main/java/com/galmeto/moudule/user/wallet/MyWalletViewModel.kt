/*
 * Loads the current user's wallet balances into one LiveData; the class is open so that
 * MeViewModel can reuse it.
 */
package com.galmeto.moudule.user.wallet

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.WalletModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

open class MyWalletViewModel(application: Application) : BaseViewModel(application) {

    private val wallet = MutableLiveData<WalletModel?>()

    /**
     * Each load's balances; null when it failed.
     */
    fun getWalletLiveData(): LiveData<WalletModel?> = wallet

    fun loadWallet() {
        // The user id is read on each call, so after a change of user the next load fetches the
        // new user's wallet.
        getRepo(UserReposity::class.java).getWallet(UserInfoManager.getUserId())
            .subscribe({ wallet.value = it }, { wallet.value = null }).bindLife()
    }
}
