// Stand-in for the Matisse media-picker fork (com.quararen.matisse): with no device gallery here, it picks the files of the folder that the system property picker.dir names.
package com.quararen.matisse

import android.app.Activity
import com.hapi.mediapicker.PickCallback
import java.io.File

/**
 * Picks, in name order, up to maxSelectable files of the gallery folder whose types were asked
 * for; with none there the pick is cancelled. Theme, thumbnail scale and counting only shape a
 * gallery screen, which this picker has not.
 */
class KdMatisse(activity: Activity) {

    private var mimeTypes: Set<MimeType> = MimeType.values().toSet()

    private var maxSelectable = 1

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean) = apply { this.mimeTypes = mimeTypes }

    fun theme(themeId: Int) = this

    fun thumbnailScale(scale: Float) = this

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    fun countable(countable: Boolean) = this

    fun forResult(callback: PickCallback) {
        val picked = File(System.getProperty("picker.dir", "")).listFiles().orEmpty()
            .filter { file -> file.isFile && mimeTypes.any { file.extension.lowercase() in it.extensions } }
            .sortedBy { it.name }.take(maxSelectable).map { it.path }
        if (picked.isEmpty()) callback.onPickCancel() else callback.onPickResult(picked.toMutableList())
    }
}
