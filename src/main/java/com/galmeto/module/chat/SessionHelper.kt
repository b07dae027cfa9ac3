/*
 * init only raises inited, which outside code can read but never clear.
 */
package com.galmeto.module.chat

/**
 * Sets up how IM conversations are shown; it runs once per process.
 */
object SessionHelper {

    var inited = false
        private set

    fun init() {
        inited = true
    }
}
