/*
 * Base for Robolectric tests that run the real app against a local ApiServer. Before each test it
 * points API_HOST at that server and resets static state. launch records every ActivityController
 * so closeScreens can end them in reverse order afterwards. waitFor drives the main looper in 10
 * ms steps while the server answers on other threads, and the launch helpers build on it.
 * crashesIn collects uncaught exceptions, and crashesWhileFailing does the same while the server
 * fails one path.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.MomentModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.moment.dynamic.MultipleMomentBean
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.ut.SpUtil
import org.junit.After
import org.junit.Before
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import server.ApiServer

/**
 * Starts the backend stand-in once, points the app at it, and launches screens as Android would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /**
         * Started on first access, then shared by every test in the process.
         */
        val server: ApiServer by lazy { ApiServer().start() }
    }

    @Before
    fun pointAppAtServer() {
        // Set before each test so the app's requests reach this server's base URL.
        EnvironmentConfig.API_HOST = server.baseUrl
        // Android always sets it; Fresco's SoLoader reads it at start.
        RuntimeEnvironment.getApplication().applicationInfo.nativeLibraryDir = System.getProperty("java.io.tmpdir")
        // The session and the click gate are static and outlive a test's preferences and clock.
        UserInfoManager.setLoginModel(null)
        // The private field is reached through reflection. With 0, the next click counts as far
        // apart from the last one.
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(Utility, 0L)
    }

    /** The screens the test launched: they end with it, as they would not outlive the app. */
    private val launched = ArrayList<ActivityController<*>>()

    /**
     * Reversed so the screen launched last closes first, the way a back stack unwinds.
     */
    @After
    fun closeScreens() = launched.reversed().forEach { it.close() }

    /** Ends the screens the app finished, as Android does. */
    fun closeFinished() = launched.filter { it.get().isFinishing }.forEach { it.close(); launched.remove(it) }

    /**
     * Sets the component on the caller's own intent. setup runs create, start, postCreate, resume
     * and visible before get returns the activity.
     */
    fun <T : Activity> launch(clazz: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(clazz, intent.setClass(RuntimeEnvironment.getApplication(), clazz)).also { launched += it }.setup().get()

    fun launchApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent names the app's launcher activity. The !! fails the test if the app
        // declares none.
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Launches the app for a user with a session as far as the splash's route; the main screen it routes to
     * is left unopened, for a test that hosts a tab itself.
     */
    fun launchAppBeforeMain() {
        val splash = launchApp()
        // The splash finishing is the sign that it has routed onward.
        waitFor("the splash's route") { splash.isFinishing }
        // Drops the intents the splash started, so a later followStarted doesn't open the main
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    /** Launches the app for user [uid] with a stored session and the consent given, as far as the splash's route. */
    fun launchAsUser(uid: Int) {
        // The token must be non-empty for the splash's checkLogin to report a login. For example,
        // uid 5 stores token "t5".
        UserInfoManager.setLoginModel(LoginModel().apply { this.uid = uid; nickname = "user$uid"; token = "t$uid" })
        SpUtil.getInstance("protocolConfig").putBoolean("isReadProtocol", true)
        launchAppBeforeMain()
    }

    /** Launches the activity the app starts next, once it has started one of type [T]. */
    inline fun <reified T : Activity> startedNext(what: String): T {
        var next: T? = null
        // Once an activity is found, it is kept and followStarted is not called again. A started
        // activity of another type fails the checked cast, which fails the test.
        waitFor(what) { next = next ?: followStarted() as T?; next != null }
        return next!!
    }

    /** Launches the activity the app started last, or null when it started none. */
    fun followStarted(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { launch(it) }

    /** Launches the activity the intent names. */
    private fun launch(intent: Intent): Activity {
        // The intent must name a component; without one, the !! fails.
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Runs the main looper, its clock along with real time, until the condition holds; requests answer from other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Waits at most ten seconds of real time. Meanwhile the looper's clock also advances, so
        // delayed posts come due.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs what is due on the main looper and moves its clock forward by 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            // On timeout, check throws IllegalStateException naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The real sleep gives the server's threads time to answer.
            Thread.sleep(10)
        }
    }

    /** The uncaught errors, each of which ends the app on a device, while [block] runs and the app settles for a second. */
    fun crashesIn(block: () -> Unit): List<Throwable> {
        val crashes = ArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The handler is replaced for the whole process, so errors from any thread are collected.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            block()
            val end = System.currentTimeMillis() + 1000
            // One more second of looper time catches crashes from work the block scheduled.
            waitFor("the app to settle") { System.currentTimeMillis() > end }
        } finally {
            // Restored even when block throws.
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        return crashes
    }

    /** The uncaught errors while [block] runs with the server failing [path], and the app settles. */
    fun crashesWhileFailing(path: String, block: () -> Unit): List<Throwable> {
        // The server is shared by all tests, so the path is removed in finally even when the block
        // throws.
        server.failing += path
        try {
            return crashesIn(block)
        } finally {
            server.failing -= path
        }
    }

    /** The app started by a user with a session, and [page] hosted as the main screen hosts its tabs. */
    fun <F : Fragment> hostedAs(uid: Int, page: F): F {
        launchAsUser(uid)
        // A plain AppCompatActivity hosts the page in android.R.id.content. commitNow attaches it
        // at once, so the caller gets a page that already has its view.
        val host = launch(AppCompatActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page
    }

    /** The feed of the moments tab, once its first page is shown. */
    fun feedOf(uid: Int): MomentListFragment {
        val tab = hostedAs(uid, MomentFragment())
        // The tab adds the feed as a child fragment; once the feed has a view, it has been
        // created.
        waitFor("the feed") { tab.childFragmentManager.fragments.any { it is MomentListFragment && it.view != null } }
        // single fails if the tab holds no feed or more than one.
        val feed = tab.childFragmentManager.fragments.filterIsInstance<MomentListFragment>().single()
        // Laid-out rows mean the first page of moments has arrived and been bound.
        waitFor("the moments") { feed.getRecyclerView().childCount > 0 }
        return feed
    }

    /**
     * Rows may be MultipleMomentBean wrappers or bare MomentModels. Any other row type, or a
     * wrapper with no moment, is dropped.
     */
    fun RecyclerView.moments(): List<MomentModel> =
        (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.mapNotNull { (it as? MultipleMomentBean)?.momentModel ?: it as? MomentModel }

    /** Drags a finger over the view from [from] to [to] of its height, as touch events. */
    fun View.drag(from: Float, to: Float) {
        val start = SystemClock.uptimeMillis()
        // Sends seven events 10 ms apart: a down at from, five moves, and an up at to.
        for (i in 0..6) {
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                6 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // y moves in sixths of the span. For example, from 0.8 to 0.2 on a 600 px view puts
            // the events at 480, 420, 360, 300, 240, 180 and 120.
            val event = MotionEvent.obtain(start, start + i * 10L, action, width / 2f, height * (from + (to - from) * i / 6), 0)
            dispatchTouchEvent(event)
            // Each event is recycled once dispatched, because obtain takes events from a shared
            // pool.
            event.recycle()
        }
    }

    /**
     * Returns null when no fragment has that tag. A tagged fragment that isn't a DialogFragment
     * makes the cast throw.
     */
    fun dialog(activity: FragmentActivity, tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    fun <V : View> DialogFragment.find(id: Int): V = requireView().findViewById(id)
}
