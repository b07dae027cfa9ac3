/*
 * A base for view models that hands out shared repositories and gathers the Rx subscriptions of a
 * screen so they all end together when the view model is cleared.
 */
package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A screen's view model; [data] holds the extras the screen was opened with.
 */
open class BaseViewModel(application: Application, val data: Bundle? = null) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    fun <T> getRepo(clazz: Class<T>): T = ReposityManager.getInstance().getRepository(clazz)

    /**
     * Requests still running when the screen goes are dropped.
     */
    protected fun Disposable.bindLife() {
        disposables.add(this)
    }

    override fun onCleared() {
        // clear disposes every subscription added through bindLife, so a result arriving after the
        // screen is gone reaches no LiveData or callback.
        disposables.clear()
    }
}
