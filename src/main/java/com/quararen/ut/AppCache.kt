/*
 * Keeps one application context for code that has none of its own; calling getContext before
 * setContext throws, since the field is lateinit.
 */
package com.quararen.ut

import android.content.Context

/**
 * Holds the application context, set once by the Application before any activity runs.
 */
object AppCache {

    private lateinit var context: Context

    fun setContext(context: Context) {
        // The application context is stored, so no activity is held.
        this.context = context.applicationContext
    }

    fun getContext(): Context = context
}
