/*
 * Passes the "uid" string extra of each received broadcast to onStartFunction, turning a missing
 * extra into an empty string. While no callback is set, broadcasts are ignored.
 */
package web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears "com.openlive": a page asks to open the room of the anchor in the extra "uid".
 */
class OpenLiveRoomReceiver : BroadcastReceiver() {

    var onStartFunction: ((uid: String) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        onStartFunction?.invoke(intent.getStringExtra("uid").orEmpty())
    }
}
