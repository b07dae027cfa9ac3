/*
 * A view that stores a uid string set through setUid, starting empty. It draws nothing of its own,
 * and as a LifecycleObserver it declares no callbacks.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver

/**
 * Holds the user the home tab was opened for, following the tab's lifecycle.
 */
class PreAddView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), LifecycleObserver {

    private var uid = ""

    fun setUid(uid: String) {
        this.uid = uid
    }
}
