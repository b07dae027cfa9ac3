// Stand-in for the emulator check (com.snail.antifake, native): it reads the build properties that emulators
// are known by.
package com.snail.antifake.jni

import android.content.Context
import android.os.Build

object EmulatorDetectUtil {

    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE in listOf("goldfish", "ranchu") ||
                Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
}
