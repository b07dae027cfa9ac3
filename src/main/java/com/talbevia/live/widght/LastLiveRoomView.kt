/*
 * Keeps the last LiveModel given and shows its host's username. A click opens the viewer room
 * route with that model. Before any model is set, a click does nothing.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LiveModel
import com.quararen.prouter.PRouter

/**
 * The strip that offers the room watched last; a tap goes back into it.
 */
class LastLiveRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var liveModel: LiveModel? = null

    init {
        // The padding values are in raw pixels, not dp.
        setPadding(24, 12, 24, 12)
        setOnClickListener {
            liveModel?.let { PRouter.navigate(context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", it)) }
        }
    }

    fun setLiveModel(model: LiveModel, fm: FragmentManager) {
        liveModel = model
        refresh()
    }

    fun refresh() {
        // Without a model the text is set to null, which clears it.
        text = liveModel?.let { "上次观看：${it.host.username}" }
    }
}
