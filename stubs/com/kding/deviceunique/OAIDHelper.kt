// Stand-in for the device-id SDK (com.kding.deviceunique): with no OAID service here, the id is a
// name-based UUID of the device's ANDROID_ID and the caller's salt.
package com.kding.deviceunique

import android.content.Context
import android.provider.Settings
import com.kding.deviceunique.interfaces.IgetUUIDListener
import java.util.UUID

object OAIDHelper {

    fun getUUID(context: Context, listener: IgetUUIDListener, salt: String) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        listener.onGetUUID(UUID.nameUUIDFromBytes((androidId + salt).toByteArray()).toString())
    }
}
