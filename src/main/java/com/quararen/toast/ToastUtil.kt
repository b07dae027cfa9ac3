/*
 * Shows short toasts through the application context. A null context, or a null or empty message,
 * shows nothing, and the resource form resolves its text first.
 */
package com.quararen.toast

import android.content.Context
import android.widget.Toast

object ToastUtil {

    fun show(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrEmpty()) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun show(context: Context?, resId: Int) {
        context?.let { show(it, it.getString(resId)) }
    }
}
