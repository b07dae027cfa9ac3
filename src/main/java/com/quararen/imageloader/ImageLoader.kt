/*
 * A one-shot builder: with() makes a loader, the setters fill its fields and into() starts the
 * load. Placeholder, error image, disk cache, thumbnail factor and target size all travel with
 * that loader object. A shared pool of three background threads fetches and decodes the image, and
 * every result is posted to the main looper. The shared latest map links each view to the loader
 * it currently waits for, so a result is applied only if its loader is still the latest for that
 * view.
 */
package com.quararen.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.quararen.imageloader.config.DiskCacheStrategy
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads an image from a url into an ImageView: the placeholder shows at once, the image is fetched
 * and decoded on a background thread and set on the main thread; an empty url or a failed load
 * shows the error image (the placeholder when there is none). Only the latest load into a view
 * is set on it, so a recycled row never shows the image of an earlier one.
 */
class ImageLoader private constructor(private val context: Context?) {

    private var url: String? = null

    private var placeholder = 0

    private var error = 0

    private var diskCache: DiskCacheStrategy? = null

    /**
     * 0, or any value outside (0, 1), means no thumbnail pass.
     */
    private var thumbnail = 0f

    /**
     * Resizing applies only when both width and height are above 0.
     */
    private var width = 0

    private var height = 0

    fun load(url: String?) = apply { this.url = url }

    fun placeholder(@DrawableRes resId: Int) = apply { placeholder = resId }

    fun error(@DrawableRes resId: Int) = apply { error = resId }

    /** With a strategy, the fetched bytes are kept in the cache folder and read from there next time. */
    fun diskCacheStrategy(strategy: DiskCacheStrategy) = apply { diskCache = strategy }

    /** Shows the image scaled down by this factor first, then the full image. */
    fun thumbnail(sizeMultiplier: Float) = apply { thumbnail = sizeMultiplier }

    fun resize(width: Int, height: Int) = apply {
        this.width = width
        this.height = height
    }

    fun asBigAvatar(view: ImageView) = into(view)

    fun into(view: View) {
        // Only ImageView targets work; any other view fails this cast.
        val imageView = view as ImageView
        // Registering here, on the main thread, makes every earlier load still running for this
        // view stale.
        latest[imageView] = this
        if (placeholder != 0) imageView.setImageResource(placeholder) else imageView.setImageDrawable(null)
        val url = url
        // With no url, nothing is queued: the error image replaces the placeholder, or the
        // placeholder stays if no error image was set.
        if (url.isNullOrEmpty()) {
            showError(imageView)
            return
        }
        // The cache folder is resolved on the calling thread, from the view's context when the
        // loader has none.
        val cacheDir = (context ?: imageView.context).cacheDir
        executor.execute {
            val bytes = try {
                fetch(url, cacheDir)
            } catch (e: IOException) {
                null
            }
            // Sample size is 1 / factor, truncated: 0.25 gives 4, and 0.3 gives 3, which
            // BitmapFactory rounds down to a power of two, 2. The thumbnail is posted before the
            // full decode starts, so on the main queue it always arrives first.
            if (bytes != null && thumbnail > 0f && thumbnail < 1f) {
                decode(bytes, (1 / thumbnail).toInt())?.let { main.post { show(imageView, it) } }
            }
            val bitmap = bytes?.let { decode(it, 1) }
            main.post {
                // A result is dropped if another into() has claimed the view since; removing the
                // entry afterwards ends this load's hold on the view.
                if (latest[imageView] === this) {
                    if (bitmap != null) imageView.setImageBitmap(bitmap) else showError(imageView)
                    latest.remove(imageView)
                }
            }
        }
    }

    private fun fetch(url: String, cacheDir: File): ByteArray {
        // The same url always maps to the same file name, because nameUUIDFromBytes hashes the url
        // bytes into a name-based UUID.
        val file = diskCache?.let { File(cacheDir, "images/" + UUID.nameUUIDFromBytes(url.toByteArray())) }
        if (file != null && file.exists()) return file.readBytes()
        val bytes = URL(url).openStream().use { it.readBytes() }
        file?.run {
            parentFile?.mkdirs()
            writeBytes(bytes)
        }
        return bytes
    }

    /**
     * The target size also applies to the thumbnail, so a sampled decode is scaled back up to
     * width × height when both are set.
     */
    private fun decode(bytes: ByteArray, sampleSize: Int): Bitmap? {
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
        return if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
    }

    private fun show(imageView: ImageView, bitmap: Bitmap) {
        if (latest[imageView] === this) imageView.setImageBitmap(bitmap)
    }

    private fun showError(imageView: ImageView) {
        if (error != 0) imageView.setImageResource(error)
    }

    companion object {
        /**
         * At most three loads fetch and decode at once; the rest wait in the pool's queue.
         */
        private val executor = Executors.newFixedThreadPool(3) { Thread(it).apply { isDaemon = true } }

        private val main = Handler(Looper.getMainLooper())

        /** The load each view is waiting for; touched on the main thread only. */
        private val latest = WeakHashMap<ImageView, ImageLoader>()

        @JvmStatic
        fun with(context: Context?) = ImageLoader(context)
    }
}
