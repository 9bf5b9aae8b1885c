/*
 * Follows Activity lifecycle callbacks to keep a weak set of live activities and a
 * foreground/background flag. It forwards resume and pause to the reporter as onEnter and onExit,
 * and logs every callback under the PageLifecycle tag. The reporter must be set with setReporter
 * first; resumes and pauses before that are dropped. Background state comes from a count of
 * started minus stopped activities.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.lifecycle

import android.app.Activity
import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.report.staytime.ActivityStayListener
import com.bytedance.edu.tutor.report.getActivityPageName
import com.ss.android.agilelogger.ALog
import java.util.WeakHashMap

class ActivityLifecycleTracker : StayTimeLifecycleCallbacks {
    private var reporter: ActivityStayListener? = null
    /**
     * Serves as a weak set: entries are added on create and removed on destroy, and an activity
     * collected without a destroy callback drops out by itself.
     */
    private val activityTimestamps = WeakHashMap<Activity, Unit>()
    private var activityStartCount = 0
    /**
     * Starts true, so the first start counts as coming to the foreground.
     */
    private var isBackground = true

    fun setReporter(reporter: ActivityStayListener) {
        this.reporter = reporter
    }

    /**
     * Returns a copy, so callers can iterate while activities are created or destroyed.
     */
    fun getActivities(): List<Activity> {
        return ArrayList(activityTimestamps.keys)
    }

    fun isBackground(): Boolean {
        return isBackground
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityTimestamps[activity] = Unit
        ALog.i(
            pageLifecycleTag,
            "onActivityCreated: ${activity.getActivityPageName()} \nactivities: ${getActivities().map { "${it.getActivityPageName()} - " }}"
        )
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityTimestamps.remove(activity)
        ALog.i(pageLifecycleTag, "onActivityDestroyed: ${activity.getActivityPageName()}")
    }

    override fun onActivityPaused(activity: Activity) {
        ALog.i(pageLifecycleTag, "onActivityPaused: ${activity.getActivityPageName()}")
        reporter?.onExit(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        ALog.i(pageLifecycleTag, "onActivityResumed: ${activity.getActivityPageName()}")
        reporter?.onEnter(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        ALog.i(pageLifecycleTag, "onActivitySaveInstanceState: ${activity.getActivityPageName()}")
    }

    override fun onActivityStarted(activity: Activity) {
        ALog.i(pageLifecycleTag, "onActivityStarted: ${activity.getActivityPageName()}, activityStartCount: $activityStartCount, isBackground: $isBackground")
        // Example: A starts (count 1, leaves background), B starts (2), A stops (1, still
        // foreground), B stops (0, background again).
        activityStartCount++
        if (activityStartCount != 1 || !isBackground) return
        // The first started activity brings the app back to the foreground
        isBackground = false
    }

    override fun onActivityStopped(activity: Activity) {
        ALog.i(pageLifecycleTag, "onActivityStopped: ${activity.getActivityPageName()}, activityStartCount: $activityStartCount")
        // Reaching zero means no activity is started, which marks the app as in the background.
        activityStartCount--
        if (activityStartCount != 0) return
        ALog.i(pageLifecycleTag, "onAppBackground: ${activity.getActivityPageName()}")
        isBackground = true
    }

    companion object {
        private const val pageLifecycleTag = "PageLifecycle"
    }
}
