package com.galmeto.base.ext

import android.content.Context
import com.quararen.toast.ToastUtil

fun String.asToast(context: Context) {
    ToastUtil.show(context, this)
}
