/*
 * Runs as one Robolectric test with native graphics, so views draw into real bitmaps. start
 * launches the app, and settle keeps it moving: it calls AppTest's wait, pushes newly started
 * activities onto screens, and draws the front window each round. Each step finds its view by id
 * name, first among the front screen's dialog views (newest first) and then in its window. A
 * failing step is printed rather than failing the test, so the screenshot and last toast are still
 * written for whatever screen was reached.
 */
package com.talbevia.live

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * The start command: launches the app from its launcher activity against the backend stand-in,
 * plays the steps given in -Dsteps (click:viewId, type:viewId=text, row:listId=position, hold:listId=position,
 * swipe:listId, pull:listId, page:pagerId=n, separated by ';'), and writes the screen in front to
 * target/start.png, with the last toast.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    /** The views of the dialogs that [manager] and the fragments under it show, the newest last. */
    private fun dialogsOf(manager: FragmentManager): List<View> =
        manager.fragments.flatMap { listOfNotNull((it as? DialogFragment)?.view) + dialogsOf(it.childFragmentManager) }

    /**
     * Depth-first over the tree, the view before its children, keeping every view with that id
     * rather than the first, since several tabs can hold views with the same id.
     */
    private fun View.withId(id: Int): List<View> =
        listOfNotNull(takeIf { it.id == id }) + (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).withId(id) } }.orEmpty()

    @Test
    fun start() {
        var front: Activity = launchApp()
        val screens = mutableListOf(front)
        var frame: Canvas? = null
        fun settle() {
            // Fifty rounds with a 20 ms sleep each give at least a second of real time; the count
            // is fixed and tied to no condition.
            repeat(50) {
                // The condition is always true, so nothing here waits for a particular state.
                waitFor("the app") { true }
                // Every newly started activity becomes the front and joins screens, so a later
                // finish can fall back to the one below it.
                followStarted()?.let { front = it; screens += it }
                closeFinished()
                // The screen in front is the newest one the app has not finished; with none, there is no window to take.
                front = screens.lastOrNull { !it.isFinishing } ?: front
                // Under the host a pager's scroll moves only as the window is drawn.
                front.window.decorView.takeIf { it.width > 0 }?.let { decor ->
                    decor.draw(frame ?: Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)).also { frame = it })
                }
                // The sleep gives real time to work running on other threads between rounds.
                Thread.sleep(20)
            }
        }
        try {
            // Settling first lets the launcher route on before the first step looks for a view.
            settle()
            // An empty or missing property splits to one blank string, which is filtered out, so
            // no step runs.
            for (step in System.getProperty("steps", "").split(';').filter { it.isNotBlank() }) {
                // For example "click:btnConfirm" gives action click and arg btnConfirm; a step
                // without ':' yields one part, so the destructuring throws and the catch below
                // prints it.
                val (action, arg) = step.trim().split(':', limit = 2)
                // Appending "" gives an empty text when there is no '=': "row:list=3" gives name
                // list and text 3, and "click:btn" gives name btn and text "".
                val (name, text) = (arg.split('=', limit = 2) + "").take(2)
                // A DialogFragment's view lives in its dialog's window, not under the activity's
                // decor view, so dialogs are searched separately, newest first, before the window.
                val roots = (front as? FragmentActivity)?.supportFragmentManager?.let { dialogsOf(it) }.orEmpty().reversed() + front.window.decorView
                // An unknown name gives 0, and the search then normally finds nothing and stops at
                // the error below.
                val id = front.resources.getIdentifier(name, "id", front.packageName)
                val found = roots.flatMap { it.withId(id) }
                // The main pager keeps every tab's views: one on screen comes first.
                val view = found.firstOrNull { it.getGlobalVisibleRect(Rect()) } ?: found.firstOrNull() ?: error("no view $name on ${front.javaClass.name}")
                // Any action not named below, click included, is taken as a click.
                when (action) {
                    "type" -> (view as EditText).setText(text)
                    "row", "hold" -> {
                        val list = view as RecyclerView
                        // Scrolling and settling first lets the row be laid out; text that is not
                        // a number throws here.
                        list.scrollToPosition(text.toInt())
                        settle()
                        val row = list.findViewHolderForAdapterPosition(text.toInt())?.itemView ?: error("no row $text in $name")
                        if (action == "row") row.performClick() else row.performLongClick()
                    }
                    "swipe" -> view.drag(0.8f, 0.2f)
                    "pull" -> view.drag(0.2f, 0.8f)
                    "page" -> (view as ViewPager).currentItem = text.toInt()
                    else -> view.performClick()
                }
                // Settling after each step lets the next step look for views on the screen the
                // last one led to.
                settle()
            }
        } catch (e: Throwable) {
            // Throwable is caught, so assertion and lookup errors also end the steps and still
            // lead to the screenshot.
            println("The app stopped: $e")
        }
        // A finishing front screen means every screen is gone, so there is no window to capture.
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
            // The path is relative to the working directory the test runs in.
            val file = File("target/start.png").absoluteFile
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: $file")
        }
        println("Front activity: ${front.javaClass.name}" + if (front.isFinishing) " (finishing)" else "")
        ShadowToast.getTextOfLatestToast()?.let { println("Last toast: $it") }
    }
}
