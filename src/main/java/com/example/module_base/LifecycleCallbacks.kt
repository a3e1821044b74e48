/*
 * Records each activity when it is created and drops it when it is destroyed, so activities lists
 * the live ones in creation order. One lazily built instance is shared, and it gets events only
 * after it is registered with the application.
 */
package com.example.module_base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the activities that are alive, in the order they were created. */
class LifecycleCallbacks private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Changed in place on each create and destroy, so readers see the live list.
     */
    val activities = ArrayList<Activity>()

    companion object {
        // lazy builds the single instance on the first getInstance call and returns that same one
        // after.
        private val sInstance by lazy { LifecycleCallbacks() }
        fun getInstance() = sInstance
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * The other lifecycle events leave the list untouched.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
