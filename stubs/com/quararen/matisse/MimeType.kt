// Stand-in for the Matisse media-picker fork (com.quararen.matisse): the media types a pick may take.
package com.quararen.matisse

enum class MimeType(vararg val extensions: String) {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), MP4("mp4")
}
