// Stand-in for the device-id SDK (com.kding.deviceunique): the listener it answers through.
package com.kding.deviceunique.interfaces

interface IgetUUIDListener {
    fun onGetUUID(uuid: String)
}
