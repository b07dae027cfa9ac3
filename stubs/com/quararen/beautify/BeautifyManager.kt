// Stand-in for the beauty camera SDK (com.quararen.beautify, native): there is no beauty engine here, so it
// starts only as far as checking that the licence file it is given exists.
package com.quararen.beautify

import android.content.Context
import java.io.File

object BeautifyManager {

    var config: BeautyConfig? = null
        private set

    /** Whether the beauty filters can be used: false without a licence file. */
    fun init(context: Context, config: BeautyConfig): Boolean {
        this.config = config
        return config.license.isNotEmpty() && File(config.license).isFile
    }
}
