/*
 * Models the server's code, msg and data envelope; unwrap turns a request for it into a stream of
 * the bare data.
 */
package com.galmeto.base.service

import com.galmeto.base.constants.CODE_OK
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The server's envelope around every answer.
 */
class HttpResult<T>(val code: Int, val msg: String?, val data: T?)

/**
 * The one place the envelope is opened: its data on success, RenovaceException(code, msg)
 * otherwise; the request runs off the main thread and answers on it.
 */
fun <T> Observable<HttpResult<T>>.unwrap(): Observable<T> = map {
    /**
     * A success code with null data fails too, so a call typed HttpResult<Any> succeeds only if
     * the server sends some data.
     */
    if (it.code != CODE_OK || it.data == null) {
        throw RenovaceException(it.code, it.msg)
    }
    it.data
}.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
