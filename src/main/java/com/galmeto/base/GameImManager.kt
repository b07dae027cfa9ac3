/*
 * Keeps one listener instance, so init and release add and remove the same object. Each message
 * received overwrites lastMessage, which can be read from outside but is set only here.
 */
package com.galmeto.base

import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.im.libim.IMMiddleInterface
import com.im.libim.iminterface.IMC2cExtraMsgLister

/**
 * Hears the games' extra one-to-one IM messages while the main screen lives; the last one is kept.
 */
object GameImManager {

    var lastMessage: IMMessage<BaseIMMElem>? = null
        private set

    private val lister = object : IMC2cExtraMsgLister {
        override fun onReceiveMsg(imMessage: IMMessage<BaseIMMElem>) {
            lastMessage = imMessage
        }
    }

    fun init() = IMMiddleInterface.addC2cExtraMsgLister(lister)

    fun release() = IMMiddleInterface.removeC2cExtraMsgLister(lister)
}
