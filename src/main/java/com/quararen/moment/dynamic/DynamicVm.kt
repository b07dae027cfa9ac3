/*
 * Runs every moment request through the repositories and reports results through LiveData or
 * callbacks. All list loads publish into the same momentList, so each screen observes one stream
 * of pages. Every subscription is bound to this view model's life, and errors on user actions are
 * toasted.
 */
package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.MomentListBean
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentShare
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import io.reactivex.Observable

/**
 * The moment lists, and what a row does: follow its author, delete it, share it, count its views.
 */
open class DynamicVm(application: Application) : BaseViewModel(application) {

    /**
     * Shared by loadMoments, loadMomentList and loadTopicMoments; a page from one replaces the
     * last value from another.
     */
    private val momentList = MutableLiveData<MomentListBean?>()

    private val deletedMoment = MutableLiveData<MomentModel?>()

    /**
     * Carries the position given to follow, which is posted only after the server accepts.
     */
    private val followedPosition = MutableLiveData<Int>()

    /**
     * Not "0": the feed's first page waits behind the first-charge offer.
     */
    var pexipSent: String = "0"

    /** The feed type loaded last. */
    private var type = ""

    /**
     * Each page loaded; null when the load failed.
     */
    fun momentListLiveData(): LiveData<MomentListBean?> = momentList

    fun deletedMomentLiveData(): LiveData<MomentModel?> = deletedMoment

    /**
     * The adapter position of the row whose author the user now follows.
     */
    fun followedPositionLiveData(): LiveData<Int> = followedPosition

    /**
     * The type is stored first, so loadLatest can repeat the same feed.
     */
    fun loadMoments(page: Int, type: String) {
        this.type = type
        load(getRepo(MomentReposity::class.java).momentList(UserInfoManager.getUserId(), type, page))
    }

    /**
     * Loads the first page of the feed loaded last again.
     */
    fun loadLatest() = loadMoments(0, type)

    /**
     * Page [page] of user [uid]'s moments in the order [sort] ("new", "hot").
     */
    fun loadMomentList(page: Int, a: String, uid: String, sort: String, b: String, c: String) =
        load(getRepo(MomentReposity::class.java).userMoments(UserInfoManager.getUserId(), uid, sort, page))

    fun loadTopicMoments(topicId: String, page: Int) =
        load(getRepo(MomentReposity::class.java).topicMoments(UserInfoManager.getUserId(), topicId, page))

    private fun load(page: Observable<MomentListBean>) {
        // Any error publishes null, which observers treat as a failed load.
        page.subscribe({ momentList.value = it }, { momentList.value = null }).bindLife()
    }

    /**
     * Follows user [uid], the author of the row at [position].
     */
    fun follow(follow: Boolean, uid: Int, position: Int) {
        // On success the row's position is posted so that screens can update that row.
        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(), "follow", uid.toString(), "")
            .subscribe({ followedPosition.value = position }, ::toast).bindLife()
    }

    /**
     * Deletes the user's own moment; the server's refusal is shown.
     */
    fun delete(moment: MomentModel) {
        // The moment is identified to the server by its authid; on success the same MomentModel
        // object is posted, so observers can find and remove it.
        getRepo(MomentReposity::class.java).deleteMoment(UserInfoManager.getUserId(), moment.authid)
            .subscribe({ deletedMoment.value = moment }, ::toast).bindLife()
    }

    fun shareMoment(moment: MomentModel, call: LifeCircleCall<MomentShare>) {
        getRepo(MomentReposity::class.java).shareMoment(UserInfoManager.getUserId(), moment.authid)
            .subscribe({ call.invoke(it) }, ::toast).bindLife()
    }

    /**
     * Counts a share made with the token [shareMoment] gave; [call] gets the share count.
     */
    fun confirmShare(moment: MomentModel, authRandStr: String, call: LifeCircleCall<Any>) {
        // Sends back the authRandStr token together with the moment's authid.
        getRepo(MomentReposity::class.java).confirmShare(UserInfoManager.getUserId(), moment.authid, authRandStr)
            .subscribe({ call.invoke(it) }, ::toast).bindLife()
    }

    /**
     * Reports the moments seen on screen.
     */
    fun submitAuthIds(ids: List<String>) {
        // The ids travel as one comma-joined string, e.g. ["a", "b"] becomes "a,b"; failures are
        // only printed.
        getRepo(MomentReposity::class.java).submitAuthIds(UserInfoManager.getUserId(), ids.joinToString(","))
            .subscribe({}, { it.printStackTrace() }).bindLife()
    }

    private fun toast(e: Throwable) {
        // Uses the Application, the only Context this view model holds.
        ToastUtil.show(getApplication(), e.message)
    }
}
