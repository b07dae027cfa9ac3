/*
 * Loads one user's home page, sending the viewer's own id along with the viewed uid.
 */
package com.galmeto.moudule.user.userhome

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.UserHomePageModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class UserHomeViewModel(application: Application) : BaseViewModel(application) {

    private val userHomePage = MutableLiveData<UserHomePageModel?>()

    /**
     * Each load's profile; null when it failed.
     */
    fun getUserHomePageLiveData(): LiveData<UserHomePageModel?> = userHomePage

    /**
     * Each call publishes once, and a failure replaces any earlier profile with null. When calls
     * overlap, the one that finishes last decides the value.
     */
    fun loadUserHomePage(uid: Int) {
        getRepo(UserReposity::class.java).getUserHomePage(UserInfoManager.getUserId(), uid)
            .subscribe({ userHomePage.value = it }, { userHomePage.value = null }).bindLife()
    }
}
