// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves, under the one-letter name the app
// calls: a reads an SVGA file from a URL (2.x: a zlib-deflated protobuf movie; 1.x: a zip with movie.binary or
// movie.spec) for its pace and length. Images and sprites are not read, as nothing is drawn.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.net.URL
import java.util.zip.InflaterInputStream
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

class SVGAParser(context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)

        fun onError()
    }

    /** Fetches and parses on a thread of its own; answers on the main thread. */
    fun a(url: URL, callback: ParseCompletion) {
        // Each call starts its own thread and fetches the URL again; SVGAPlayer parses on a shared
        // thread pool and reuses a cached copy of a URL it has already fetched.
        thread {
            val movie = try {
                parse(url.openStream().use { it.readBytes() })
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { if (movie != null) callback.onComplete(movie) else callback.onError() }
        }
    }

    private fun parse(bytes: ByteArray): SVGAVideoEntity {
        if (bytes.size < 4 || bytes[0] != 'P'.code.toByte() || bytes[1] != 'K'.code.toByte()) {
            return movie(InflaterInputStream(ByteArrayInputStream(bytes)).readBytes())
        }
        val zip = ZipInputStream(ByteArrayInputStream(bytes))
        while (true) {
            val entry = zip.nextEntry ?: throw IOException("no movie in the zip")
            when (entry.name) {
                "movie.binary" -> return movie(zip.readBytes())
                "movie.spec" -> {
                    val params = JSONObject(String(zip.readBytes())).getJSONObject("movie")
                    return entity(params.optInt("fps").toLong(), params.optInt("frames").toLong())
                }
            }
        }
    }

    /** MovieEntity: field 2 is its params, whose fields 3 and 4 are fps and frames. */
    private fun movie(b: ByteArray): SVGAVideoEntity {
        val params = message(b, 0, b.size)[2] as? IntRange ?: throw IOException("no movie params")
        val fields = message(b, params.first, params.last + 1)
        return entity(fields[3] as? Long ?: 0, fields[4] as? Long ?: 0)
    }

    private fun entity(fps: Long, frames: Long): SVGAVideoEntity {
        if (fps <= 0 || frames <= 0) throw IOException("a movie without frames")
        return SVGAVideoEntity(fps.toInt(), frames.toInt())
    }

    /** The fields of the protobuf message in b[from, to): a number to its varint, or to the range of its bytes. */
    private fun message(b: ByteArray, from: Int, to: Int): Map<Int, Any> {
        val fields = HashMap<Int, Any>()
        var i = from
        fun varint(): Long {
            var value = 0L
            var shift = 0
            while (true) {
                val x = b[i++].toInt()
                value = value or ((x and 0x7f).toLong() shl shift)
                if (x >= 0) return value
                shift += 7
            }
        }
        while (i < to) {
            val key = varint()
            when ((key and 7).toInt()) {
                0 -> fields[(key shr 3).toInt()] = varint()
                1 -> i += 8
                2 -> {
                    val n = varint().toInt()
                    fields[(key shr 3).toInt()] = i until i + n
                    i += n
                }
                5 -> i += 4
                else -> throw IOException("not a protobuf message")
            }
        }
        if (i != to) throw IOException("not a protobuf message")
        return fields
    }
}
