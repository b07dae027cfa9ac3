// Stand-in for the IM SDK layer (com.im.libim): hears an extra (custom) one-to-one message.
package com.im.libim.iminterface

import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage

interface IMC2cExtraMsgLister {
    fun onReceiveMsg(imMessage: IMMessage<BaseIMMElem>)
}
