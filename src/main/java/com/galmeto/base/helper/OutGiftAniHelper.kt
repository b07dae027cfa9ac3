/*
 * Lays a centred, full-size text label with the gift's name over the container for each sent gift,
 * and removes it 2000 ms later through a main-thread Handler. As a lifecycle observer, it cancels
 * the pending removals when its owner is destroyed. It also removes the labels still showing,
 * which the shown list tracks.
 */
package com.galmeto.base.helper

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.example.basebean.bean.GiftBean

/**
 * Shows each sent gift over [container] for about two seconds.
 */
class OutGiftAniHelper(private val container: ViewGroup) : LifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())
    private val shown = ArrayList<View>()

    fun onNewAnima(bean: GiftBean) {
        val view = TextView(container.context).apply {
            text = "送出 ${bean.name}"
            textSize = 20f
            gravity = Gravity.CENTER
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        shown.add(view)
        // Each label gets its own removal, so gifts sent in quick succession stack and then leave
        // one by one.
        handler.postDelayed({
            container.removeView(view)
            shown.remove(view)
        }, 2000)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        shown.forEach { container.removeView(it) }
        shown.clear()
    }
}
