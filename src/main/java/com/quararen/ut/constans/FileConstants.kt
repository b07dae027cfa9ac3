/*
 * Creates the app's log folder under filesDir on init; reading logDir before init throws, and
 * mkdirs leaves an existing folder as it is.
 */
package com.quararen.ut.constans

import android.content.Context
import java.io.File

/**
 * The app's working folders, under its own files folder.
 */
object FileConstants {

    lateinit var logDir: File
        private set

    fun init(context: Context) {
        logDir = File(context.filesDir, "log").apply { mkdirs() }
    }
}
