/*
 * Uploads a moment's local files through MomentReposity one after another, then creates the moment
 * from their joined results. publish splits the path list and starts each upload only after the
 * previous one finishes. It reports a running count to the shared callback, then collects every
 * result for one publishMoment call. The callback is a single field of this object, so setCallBack
 * must come before publish, and a later call redirects the reports of any publish still running.
 */
package com.galmeto.base

import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import io.reactivex.Observable
import java.io.File

/**
 * Publishes a moment: uploads its files one by one, then creates the moment with their URLs.
 * The work runs off the main thread; the callback hears of it on the main thread.
 */
object NewUploadMomentHelper {

    interface UploadListenerWrap {
        /** [current] of [total] files uploaded. */
        fun onProgress(current: Long, total: Long, isSuccess: Boolean, momentId: String?) {}

        fun onSuccess()

        fun onError(errorMessage: String) {}
    }

    private var callBack: UploadListenerWrap? = null

    fun setCallBack(callBack: UploadListenerWrap) {
        this.callBack = callBack
    }

    /**
     * [paths] are the comma-joined local files; [type] 0 text, 1 pictures, 2 a video.
     */
    fun publish(content: String, paths: String, type: Int) {
        val repo = ReposityManager.getInstance().getRepository(MomentReposity::class.java)
        val uid = UserInfoManager.getUserId()
        // Empty pieces are dropped, so a blank paths string uploads nothing; toList then yields an
        // empty list and the moment is still published with an empty URL string.
        val files = paths.split(',').filter { it.isNotEmpty() }
        var done = 0L
        // The first failing upload ends the chain, so publishMoment is never called and only
        // onError fires.
        Observable.fromIterable(files)
            .concatMap { repo.upload(uid, File(it)) }
            .doOnNext { callBack?.onProgress(++done, files.size.toLong(), true, null) }
            .toList().toObservable()
            .flatMap {
                val urls = it.joinToString(",")
                // Video URLs go in the fifth argument and all other types in the fourth; the
                // unused slot gets an empty string.
                if (type == 2) repo.publishMoment(uid, content, type, "", urls) else repo.publishMoment(uid, content, type, urls, "")
            }
            .subscribe({ callBack?.onSuccess() }, { callBack?.onError(it.message ?: it.toString()) })
    }
}
