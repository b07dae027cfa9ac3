/*
 * LogUtil reads both values again on every write; nothing is cached.
 */
package com.quararen.logger

import java.io.File

/**
 * How LogUtil writes: its tag, and the folder its lines are also saved to (none when null).
 */
interface LogConfig {
    fun tag(): String
    fun saveDir(): File?
}
