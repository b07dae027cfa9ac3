package com.talbevia.live

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command: launches the app from its launcher activity against the backend stand-in,
 * plays the steps given in -Dsteps (click:viewId, type:viewId=text, separated by ';'), and writes
 * the screen in front to target/start.png, with the last toast.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        var front: Activity = launchApp()
        fun settle() {
            repeat(50) {
                waitFor("the app") { true }
                front = followStarted() ?: front
                Thread.sleep(20)
            }
        }
        try {
            settle()
            for (step in System.getProperty("steps", "").split(';').filter { it.isNotBlank() }) {
                val (action, arg) = step.trim().split(':', limit = 2)
                val (name, text) = (arg.split('=', limit = 2) + "").take(2)
                val roots = (front as? FragmentActivity)?.supportFragmentManager?.fragments
                    ?.filterIsInstance<DialogFragment>()?.mapNotNull { it.view }.orEmpty().reversed() + front.window.decorView
                val id = front.resources.getIdentifier(name, "id", front.packageName)
                val view = roots.firstNotNullOfOrNull { it.findViewById<View>(id) } ?: error("no view $name on ${front.javaClass.name}")
                if (action == "type") (view as EditText).setText(text) else view.performClick()
                settle()
            }
        } catch (e: Throwable) {
            println("The app stopped: $e")
        }
        val shot: Bitmap = InstrumentationRegistry.getInstrumentation().uiAutomation.takeScreenshot()
        val file = File("target/start.png").absoluteFile
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: $file")
        println("Front activity: ${front.javaClass.name}" + if (front.isFinishing) " (finishing)" else "")
        ShadowToast.getTextOfLatestToast()?.let { println("Last toast: $it") }
    }
}
