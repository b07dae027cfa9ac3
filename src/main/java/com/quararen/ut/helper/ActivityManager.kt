/*
 * Keeps a list of live activities by listening to the Application's activity callbacks: an
 * activity is added when created and removed when destroyed. There is one instance, and register
 * must be called on it early, because activities created before that are never tracked. The
 * queries search the list from its newest end.
 */
package com.quararen.ut.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks the live activities, in the order they were created.
 */
class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * isInstance also matches subclasses of clazz.
     */
    fun hasActivity(clazz: Class<*>): Boolean = activities.any { clazz.isInstance(it) }

    /**
     * This is the newest created activity still alive, which need not be the one in front.
     */
    fun currentActivity(): Activity? = activities.lastOrNull()

    /**
     * Finishes every activity, so the app leaves the screen.
     */
    fun exitApp() {
        // A copy is walked because destroyed activities leave the list; finish only asks, so each
        // activity leaves the list later.
        ArrayList(activities).forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager = instance

        /** The newest live activity of that class. */
        @JvmStatic
        fun getActivity(clazz: Class<*>): Activity? = instance.activities.lastOrNull { clazz.isInstance(it) }
    }
}
