// Stand-in for Glide (com.bumptech.glide), which can't run here (it needs androidx.exifinterface, which isn't
// served): it loads through the app's own ImageLoader, under the one-letter names the app calls: c sets the
// placeholder, a the error image.
package com.bumptech.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.quararen.imageloader.ImageLoader

class Glide private constructor(private val loader: ImageLoader) {

    fun load(url: String?) = apply { loader.load(url) }

    fun c(@DrawableRes resId: Int) = apply { loader.placeholder(resId) }

    fun a(@DrawableRes resId: Int) = apply { loader.error(resId) }

    fun into(view: ImageView) {
        loader.into(view)
    }

    companion object {
        @JvmStatic
        fun with(context: Context?) = Glide(ImageLoader.with(context))
    }
}
