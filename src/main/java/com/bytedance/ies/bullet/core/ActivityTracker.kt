/*
 * Keeps an in-memory list of the app's live activities by listening to activity lifecycle
 * callbacks once register has been called with the Application. Creation moves an activity to the
 * end of the list, later start, resume, pause and stop callbacks add it only if it is missing, and
 * destruction removes it. allActivities hands out a copy of that list, and every callback first
 * consults shouldIgnore.
 */
package com.bytedance.ies.bullet.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bytedance.ies.bullet.service.base.BulletLogger
import java.util.LinkedList

object ActivityTracker {

    /**
     * Ordered by insertion, oldest first; an activity appears at most once because each add
     * follows a contains check or a removal.
     */
    private val activities = LinkedList<Activity>()

    @Volatile
    private var initialized = false

    internal class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                // Removing an existing entry before adding moves a re-created instance to the end,
                // so the tail is the most recently created activity.
                if (activities.contains(activity)) {
                    activities.remove(activity)
                }
                activities.add(activity)
            } catch (ignored: Throwable) {
            }
            // Sits after the try, so it still logs when the list update throws; an ignored
            // activity returns before reaching it.
            BulletLogger.logd(activity.javaClass.simpleName + " onActivityCreated")
        }

        override fun onActivityStarted(activity: Activity) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                // Adds an activity whose creation was not seen, such as one created before
                // register ran, without changing the position of one already listed.
                if (!activities.contains(activity)) {
                    activities.add(activity)
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivityStarted")
            } catch (ignored: Throwable) {
            }
        }

        override fun onActivityResumed(activity: Activity) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                if (!activities.contains(activity)) {
                    activities.add(activity)
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivityResumed")
            } catch (ignored: Throwable) {
            }
        }

        override fun onActivityPaused(activity: Activity) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                if (!activities.contains(activity)) {
                    activities.add(activity)
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivityPaused")
            } catch (ignored: Throwable) {
            }
        }

        override fun onActivityStopped(activity: Activity) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                if (!activities.contains(activity)) {
                    activities.add(activity)
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivityStopped")
            } catch (ignored: Throwable) {
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivitySaveInstanceState")
            } catch (ignored: Throwable) {
            }

        }

        override fun onActivityDestroyed(activity: Activity) {
            try {
                if (shouldIgnore(activity)) {
                    return
                }
                // Dropping the entry keeps destroyed instances out of allActivities.
                if (activities.contains(activity)) {
                    activities.remove(activity)
                }
                BulletLogger.logd(activity.javaClass.simpleName + " onActivityDestroyed")
            } catch (ignored: Throwable) {

            }
        }
    }

    /**
     * Returns false for every activity, so no callback skips anything.
     */
    fun shouldIgnore(activity: Activity?): Boolean {
        return false
    }

    /**
     * Builds a new array on each read, so callers can keep or iterate it without seeing later
     * lifecycle changes.
     */
    val allActivities: Array<Activity>
        get() = arrayOf(*activities.toTypedArray())

    /**
     * Only the first call attaches callbacks; later calls return without effect, even with another
     * Application.
     */
    @Synchronized
    fun register(application: Application) {
        if (initialized) {
            return
        }
        initialized = true
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }
}
