/*
 * Shows a string as a toast, by default with the app context from AppCache.
 */
package com.galmeto.base.ext

import android.content.Context
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

fun String.asToast(context: Context = AppCache.getContext()) {
    ToastUtil.show(context, this)
}
