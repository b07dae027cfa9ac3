/*
 * Decides whether the keyboard is open from the visible window frame on each global layout of the
 * view's tree, and reports only changes. Listeners live in the companion, so all helpers share
 * them and each helper reports to every one. A helper starts watching when it is built and stops
 * on release.
 */
package com.quararen.ut.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the window of [view] and tells the listeners when the soft keyboard takes more than a
 * quarter of it (opened, with its height) and when it gives it back (closed).
 */
class KeyboardStateHelper(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(height: Int)

        fun onSoftKeyboardClosed()
    }

    private var opened = false

    init {
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        // The keyboard height is the part of the root below the visible frame: a root of 2000 with
        // frame bottom 1200 gives 800, which is over 500, so listeners hear opened(800).
        val height = view.rootView.height - frame.bottom
        if (height > view.rootView.height / 4 != opened) {
            opened = !opened
            // A copy is walked so a listener can remove itself while it is being told.
            listeners.toList().forEach { if (opened) it.onSoftKeyboardOpened(height) else it.onSoftKeyboardClosed() }
        }
    }

    fun release() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        private val listeners = ArrayList<SoftKeyboardStateListener>()

        fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            listeners.add(listener)
        }

        fun removeSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
            listeners.remove(listener)
        }
    }
}
