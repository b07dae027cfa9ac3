/*
 * Supplies the logger's tag and save folder; the folder is read from FileConstants.logDir on every
 * call.
 */
package com.galmeto.base.config

import com.quararen.logger.LogConfig
import com.quararen.ut.constans.FileConstants
import java.io.File

/**
 * The app's log: tagged "live" and saved under the log folder.
 */
class SavaLogConfig : LogConfig {
    override fun tag(): String = "live"
    override fun saveDir(): File = FileConstants.logDir
}
