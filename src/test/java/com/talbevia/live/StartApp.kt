package com.talbevia.live

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.ExecutionException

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
        val screens = mutableListOf(front)
        fun settle() {
            repeat(50) {
                waitFor("the app") { true }
                followStarted()?.let { front = it; screens += it }
                closeFinished()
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
        // The screen in front is the newest one the app has not finished; with none, there is no window to take.
        front = screens.lastOrNull { !it.isFinishing } ?: front
        if (front.isFinishing) {
            println("No screen is left: the app has finished itself.")
        } else {
            val shot: Bitmap = try {
                InstrumentationRegistry.getInstrumentation().uiAutomation.takeScreenshot()
            } catch (e: ExecutionException) {
                // Robolectric takes a lone window with a call of Java 21; that window is the front screen's.
                val decor = front.window.decorView
                Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
            }
            val file = File("target/start.png").absoluteFile
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: $file")
        }
        println("Front activity: ${front.javaClass.name}" + if (front.isFinishing) " (finishing)" else "")
        ShadowToast.getTextOfLatestToast()?.let { println("Last toast: $it") }
    }
}
