/*
 * Loads the video feed page by page into one LiveData and sends like requests for videos, writing
 * the server's answer back into the video. Both go through MomentReposity with the current user
 * id, and a failed like only shows its message as a toast.
 */
package com.quararen.moment.dynamic.page

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/**
 * The video feed's pages and likes.
 */
class MomentVideoVm(application: Application) : BaseViewModel(application) {

    private val momentList = MutableLiveData<LastIdModel>()

    /**
     * Each page loaded; null when the load failed.
     */
    fun momentListLiveData(): LiveData<LastIdModel> = momentList

    /**
     * Each answer replaces the last value, so the LiveData holds just the latest page, not the
     * list so far.
     */
    fun loadMomentVideos(page: Int) {
        getRepo(MomentReposity::class.java).videoList(UserInfoManager.getUserId(), page)
            .subscribe({ momentList.value = it }, { momentList.value = null }).bindLife()
    }

    /**
     * Likes [video], or with [needUnlikeJudge] takes back the like it has; the video takes the
     * server's count before [callback] gets it.
     */
    fun fcLikeOrUnlike(video: MomentVideo, needUnlikeJudge: Boolean, callback: (MomontLike) -> Unit) {
        // A double tap (needUnlikeJudge false) on a liked video ends here, so callback never runs.
        if (video.is_star && !needUnlikeJudge) {
            return
        }
        // The action comes from the current state: "2" when the video is liked and "1" otherwise,
        // so with needUnlikeJudge true each tap flips the like.
        getRepo(MomentReposity::class.java).likeMoment(UserInfoManager.getUserId(), video.authid, if (video.is_star) "2" else "1")
            .subscribe({
                // The video is updated before callback runs, because the adapter's callbacks
                // reread it.
                video.is_star = it.is_star
                video.like_num = it.like_num
                callback(it)
            }, ::toast).bindLife()
    }

    /**
     * Likes the video moment [id].
     */
    fun likeMoment(id: String, call: LifeCircleCall<MomontLike>) {
        // This always sends "1" and leaves every MomentVideo untouched; call gets the raw answer.
        getRepo(MomentReposity::class.java).likeMoment(UserInfoManager.getUserId(), id, "1")
            .subscribe({ call.invoke(it) }, ::toast).bindLife()
    }

    /**
     * The application context ties the toast to no screen; a null or empty message shows nothing.
     */
    private fun toast(e: Throwable) {
        ToastUtil.show(getApplication(), e.message)
    }
}
