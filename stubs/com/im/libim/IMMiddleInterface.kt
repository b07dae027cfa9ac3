// Stand-in for the IM SDK layer (com.im.libim): who listens for the extra (custom) one-to-one messages.
package com.im.libim

import com.im.libim.iminterface.IMC2cExtraMsgLister

object IMMiddleInterface {

    private val c2cExtraMsgListers = LinkedHashSet<IMC2cExtraMsgLister>()

    fun addC2cExtraMsgLister(lister: IMC2cExtraMsgLister) {
        c2cExtraMsgListers.add(lister)
    }

    fun removeC2cExtraMsgLister(lister: IMC2cExtraMsgLister) {
        c2cExtraMsgListers.remove(lister)
    }
}
