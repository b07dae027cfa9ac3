// Stand-in for the IM SDK layer (com.im.libim): the result of an IM call.
package com.im.libim.iminterface

interface IMTIMCallBack {
    fun onSuccess()
    fun onError(errCode: Int, errMsg: String)
}
