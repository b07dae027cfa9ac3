/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager of that view's
 * context.
 */
package com.quararen.ut

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    fun hideSoftInput(view: View) {
        // The window token ties the request to the view's window, so the view must be attached.
        manager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSoftInput(view: View) {
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun manager(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
