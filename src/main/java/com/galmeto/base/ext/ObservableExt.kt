/*
 * Wraps an Observable so that a loading dialog shows while it runs.
 */
package com.galmeto.base.ext

import com.galmeto.base.BaseActivity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.ut.helper.ActivityManager
import io.reactivex.Observable

/**
 * Shows the loading dialog of the screen in front of [vm]'s request while it runs.
 */
fun <T> Observable<T>.withShowLoading(vm: BaseViewModel): Observable<T> {
    // The front screen is looked up when the chain is built, not when it is subscribed; if that
    // screen is not a BaseActivity, no dialog shows. doFinally hides the dialog on completion,
    // error or disposal.
    val screen = ActivityManager.getInstance().currentActivity() as? BaseActivity<*>
    return doOnSubscribe { screen?.showLoadDialog("加载中...") }.doFinally { screen?.hideLoadDialog() }
}
