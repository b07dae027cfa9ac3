/*
 * Callback pair: onSuccess gets the value of type T, and onError gets the failure.
 */
package com.galmeto.base.utils

/**
 * The result of a request that a page waits for.
 */
interface LifeCircleCallBack<T> {
    fun onSuccess(t: T)
    fun onError(e: Throwable)
}
