package com.quararen.ut

import android.os.Build

object OsInfoUtil {

    /**
     * Huawei's system draws its navigation bar over a translucent one, so screens laid out under
     * the bars clear it there.
     */
    fun needFixNavigationBar(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
}
