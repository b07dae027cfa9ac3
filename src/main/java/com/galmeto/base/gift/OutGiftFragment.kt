/*
 * Inflates the gift panel layout and hands its view to OutGiftBinder, forwarding each gift the
 * binder reports to callback.
 */
package com.galmeto.base.gift

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.basebean.bean.OutGiftWrap
import com.galmeto.base.R

/**
 * The gift panel as a fragment, e.g. under the chat input; a sent gift goes to [callback].
 */
class OutGiftFragment : Fragment(R.layout.layout_out_gift) {

    var touid = ""
    var type = ""
    var authid = ""
    var callback: ((OutGiftWrap) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // touid, type and authid are read once here, so set them before the view is created;
        // callback is read on each send and may be set later.
        OutGiftBinder(view, touid, type, authid) { callback?.invoke(it) }
    }
}
