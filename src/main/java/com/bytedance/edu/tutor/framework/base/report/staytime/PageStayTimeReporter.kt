/*
 * Measures how long each activity stays on screen and hands those durations to a set of registered
 * reporters. Application lifecycle callbacks are forwarded to an ActivityLifecycleTracker, which
 * gets this object as its listener in init. On entering a page, the start time is stored as an
 * activity tag and a main-thread heartbeat begins; on exit and on each heartbeat, the time since
 * that start is reported and the start moves to now. Per-page state lives in activity tags (start
 * time, exit flag, handler, pending types), while the reporter set and tracker are shared by all
 * pages.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.framework.base.report.ReportTarget
import com.bytedance.edu.tutor.framework.base.report.service.ReportController
import com.bytedance.edu.tutor.framework.base.report.service.ReportReason
import com.bytedance.edu.tutor.framework.base.report.service.ReportReporter
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.ReportChecker
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.getActivityClassName
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.getActivityTag
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.setActivityTag
import com.bytedance.edu.tutor.framework.base.report.staytime.config.PageStayTimeReportSettings
import com.bytedance.edu.tutor.framework.base.report.staytime.lifecycle.ActivityLifecycleTracker
import com.bytedance.edu.tutor.framework.base.report.staytime.lifecycle.StayTimeLifecycleCallbacks
import com.bytedance.edu.tutor.framework.base.track.AutoReportMode
import com.bytedance.edu.tutor.report.findTrackable
import com.bytedance.edu.tutor.report.getActivityPageName
import com.bytedance.edu.tutor.report.getTrackName
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.f
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * One object acts as lifecycle callback, stay listener, report controller and Handler.Callback, so
 * the heartbeat handler created for each activity sends its messages back to handleMessage here.
 */
object PageStayTimeReporter : Handler.Callback, ReportController, ActivityStayListener,
    StayTimeLifecycleCallbacks {
    /**
     * The tracker receives every forwarded lifecycle event and is the only source for
     * isAppBackground.
     */
    private val tracker: ActivityLifecycleTracker = ActivityLifecycleTracker()
    /**
     * A HashSet, so adding the same reporter twice keeps one copy and the dispatch order across
     * reporters is not fixed.
     */
    private val reporters = HashSet<ReportReporter>()

    init {
        // Runs before any lifecycle callback can arrive, so the tracker already has this listener
        // when registerLifecycleCallbacks hooks it up.
        addLifecycleListener(this)
    }

    fun registerLifecycleCallbacks() {
        // Until this runs, the forwarding overrides at the end receive no activity events.
        AppContext.application.registerActivityLifecycleCallbacks(this)
    }

    fun addReporters(vararg reporters: ReportReporter) {
        this.reporters.addAll(reporters)
    }

    fun removeReporters(vararg reporters: ReportReporter) {
        reporters.forEach {
            this.reporters.remove(it)
        }
    }

    override fun reportTypes(activity: Activity, vararg reportTypes: ReportType) {
        // An empty vararg means every ReportType is reported.
        val reportType = if (reportTypes.isEmpty()) {
            ReportType.values().toList()
        } else {
            reportTypes.toList()
        }
        ALog.i(
            "PageStayTimeReporter",
            "reportImmediately invoke: ${activity.getActivityPageName()}  \n" +
                    "isAppBackground: ${isAppBackground()} \n"
        )

        // With no ReportTarget component found, permission is false, so a backgrounded app reports
        // nothing here.
        val hasPermission = ComponentLookup
            .findComponent(ReportTarget::class.java)
            ?.shouldReportTypes(activity, reportType) ?: false
        // Manual reports pass ignoreStayFilter = true down to each reporter; on success the stay
        // restarts from now, so the next report does not count the same time again.
        if ((!isAppBackground() || hasPermission) && doReport(activity, ReportReason.MANUAL, reportType, true)) {
            activity.setActivityTag("key_page_start_time", SystemClock.elapsedRealtime())
        }

        ALog.i(
            "PageStayTimeReporter",
            "reportImmediately: ${activity.getActivityPageName()} -  \n" +
                    "currentTime: ${SystemClock.elapsedRealtime()} \n"
        )
    }

    /** The page's stay so far is reported as left, and its stay counts again from now. */
    override fun reportPageLeave(activity: Activity) {
        if (reportOnPageEvent(activity, ReportReason.ExitPage)) {
            activity.setActivityTag("key_page_start_time", SystemClock.elapsedRealtime())
        }
    }

    override fun onEnter(activity: Activity) {
        val trackable = findTrackable(activity)
        // A page without a trackable gets flags 0 and is never timed; only pages with the StayPage
        // bit set get a start time and heartbeat.
        val autoReportMode = trackable?.getAutoReportFlags() ?: 0
        if (autoReportMode and AutoReportMode.StayPage.value == 0) {
            return
        }

        val currentTime = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changes to the wall
        // clock don't affect durations.
        activity.setActivityTag("key_page_start_time", currentTime)
        // Clears the exit flag that doReport checks when ReportTarget refuses the types.
        activity.setActivityTag("key_page_exit", false)

        startHeartBeat(activity)

        // Types queued on the activity under this tag are reported once the start time exists,
        // then the tag is cleared so they fire only on this entry.
        val types = activity.getActivityTag("report_when_enter_page") as List<ReportType>?
        if (!types.isNullOrEmpty()) {
            reportTypes(activity, *types.toTypedArray())
            activity.setActivityTag("report_when_enter_page", null)
        }
        ALog.i(
            "PageStayTimeReporter", "onEnterPage: ${activity.getActivityPageName()} " +
                    "\npageStartTime: $currentTime \n"
        )
    }

    override fun onExit(activity: Activity) {
        // When the app is in the background, no exit report is sent from here.
        if (!isAppBackground()) {
            if (reportOnPageEvent(activity, ReportReason.ExitPage)) {
                activity.setActivityTag("key_page_start_time", SystemClock.elapsedRealtime())
            }
        }
        // Set after the report above, so that report still passes doReport's exit check; later
        // refused reports for this page then return false.
        activity.setActivityTag("key_page_exit", true)
        stopHeartBeat(activity)
    }

    private fun reportOnPageEvent(
        activity: Activity,
        reportReason: ReportReason
    ): Boolean {
        return doReport(activity, reportReason, ReportType.values().toList())
    }

    private fun doReport(
        activity: Activity,
        reportReason: ReportReason,
        types: List<ReportType>,
        ignoreStayFilter: Boolean = false
    ): Boolean {
        // Any of these three missing prerequisites returns false, which keeps the old start time
        // and ends a heartbeat chain.
        val reportTarget = ComponentLookup.findComponent(ReportTarget::class.java) ?: return false
        val pageType = getTrackName(activity) ?: return false
        val pageStartTime = activity.getActivityTag("key_page_start_time") as Long? ?: return false
        val pageName = activity.getActivityPageName()
        // Computed once and shared by every type in this call.
        val pageDuration = reportTarget.adjustDuration(pageStartTime)

        // When ReportTarget refuses the types, the call may still go ahead, be dropped with false,
        // or be skipped with true.
        val shouldReportTypes = reportTarget.shouldReportTypes(activity, types)
        if (!shouldReportTypes) {
            val pageExit = activity.getActivityTag<Boolean>("key_page_exit")
            if (pageExit == true) {
                ALog.e(
                    "PageStayTimeReporter",
                    "reportWhenPageExit: " +
                            "\npageName: $pageName " +
                            "\nactivityClassName: ${activity.getActivityClassName()}" +
                            " \nreportReason: $reportReason" +
                            " \nduration: $pageDuration" +
                            " \nisAppBackground: ${isAppBackground()}"
                )
                return false
            }
            // Goes on to report only when the app is in the foreground and either this activity is
            // the target's activity or the reason is ExitPage.
            if ((activity == reportTarget.getActivity() || reportReason == ReportReason.ExitPage)
                && !isAppBackground()
            ) {
                // do nothing
            } else {
                ALog.e(
                    "PageStayTimeReporter",
                    "reportWhenActivityBackward: " +
                            "\npageName: $pageName " +
                            "\nactivityClassName: ${activity.getActivityClassName()}" +
                            " \nreportReason: $reportReason" +
                            " \nduration: $pageDuration" +
                            " \nisAppBackground: ${isAppBackground()}"
                )
                // Returns true although nothing is dispatched, so callers still move the start
                // time to now and the heartbeat keeps running; the time up to here is not
                // reported.
                return true
            }
        }
        val isReportable = reportTarget.isReportable(activity)
        if (isReportable) {
            // For reportable pages, each type's dispatch happens inside the callback given to
            // reportWithCallback and only if ReportChecker.check passes.
            types.forEach { reportType ->
                reportTarget.reportWithCallback(activity, reportType) {
                    if (ReportChecker.check(this)) {
                        dispatchReport(
                            activity,
                            pageName,
                            pageType,
                            pageDuration,
                            reportType,
                            reportReason,
                            ignoreStayFilter
                        )
                    }
                }
            }
        } else {
            // Otherwise every type is dispatched right away.
            types.forEach { reportType ->
                dispatchReport(
                    activity,
                    pageName,
                    pageType,
                    pageDuration,
                    reportType,
                    reportReason,
                    ignoreStayFilter
                )
            }
        }
        ALog.i(
            "PageStayTimeReporter",
            "${reportReason.name}: $pageName - $pageType \npageStartTime: $pageStartTime" +
                    " \ncurrentTime: ${SystemClock.elapsedRealtime()}" +
                    " \npageStayTime: $pageDuration \n"
        )

        // True here does not mean every reporter accepted; it only tells callers to restart the
        // stay.
        return true
    }

    fun dispatchReport(
        activity: Activity,
        pageName: String, pageType:
        String, pageDuration: Long,
        reportType: ReportType,
        reportReason: ReportReason,
        ignoreStayFilter: Boolean
    ) {
        // One session ID per call, shared by every reporter that takes this type and reason; each
        // type dispatched by doReport gets a new ID.
        val sessionId = UUID.randomUUID().toString()
        // Each reporter filters for itself through shouldReport.
        reporters.forEach {
            if (it.shouldReport(
                    activity, pageName, reportType, reportReason
                )
            ) {
                it.report(
                    activity, pageName, pageType, pageDuration,
                    reportType, reportReason, sessionId
                )
            }
        }
    }

    private fun startHeartBeat(activity: Activity) {
        // One handler per activity, kept in a tag so stopHeartBeat can find it.
        var handler = activity.getActivityTag("key_page_handler") as Handler?
        if (handler == null) {
            // Bound to the main looper, so heartbeats run on the same thread as lifecycle
            // callbacks.
            handler = Handler(Looper.getMainLooper(), this)
            activity.setActivityTag("key_page_handler", handler)
        }
        // Drops any queued heartbeat so that entering again does not leave two chains running.
        handler.removeCallbacksAndMessages(null)

        scheduleHeartBeat(handler, activity)
    }

    private fun stopHeartBeat(activity: Activity) {
        val handler = activity.getActivityTag("key_page_handler") as Handler?
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
            activity.setActivityTag("key_page_handler", null)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // The WeakReference keeps a queued message from holding the activity; a message without
        // one is ignored.
        val activityRef = msg.obj as? WeakReference<*>
        if (activityRef == null) {
            ALog.i("PageStayTimeReporter", "onHeartBeat: activityRef == null\n")
            return false
        }
        val activity = activityRef.get() as? Activity
        // A collected activity ends the chain without rescheduling.
        if (activity == null) {
            ALog.i("PageStayTimeReporter", "onHeartBeat: activity == null\n")
            return false
        } else {
            ALog.i(
                "PageStayTimeReporter", "onHeartBeat: ${activity.getActivityPageName()} -  \n" +
                        "currentTime: ${SystemClock.elapsedRealtime()} \n"
            )
        }
        // Example with the 10 s default: entered at 50000 ms, the heartbeat near 60000 reports the
        // stay from 50000, the start moves to 60000, and the next heartbeat comes near 70000.
        val result = reportOnPageEvent(activity, ReportReason.HeartBeat)
        if (result) {
            activity.setActivityTag("key_page_start_time", SystemClock.elapsedRealtime())
            // msg.target is the handler that delivered this message, the one stored on the
            // activity.
            scheduleHeartBeat(msg.target, activity)
        }
        // A false result leaves the chain ended until the next onEnter starts a new one.
        return result
    }

    private fun scheduleHeartBeat(handler: Handler, activity: Activity) {
        // obtainMessage sets the message's target to this handler, which handleMessage reuses to
        // reschedule.
        val msg = handler.obtainMessage()
        msg.obj = WeakReference(activity)
        val config = f.a(
            PageStayTimeReportSettings::class.java
        ).getConfig()
        // Falls back to 10 * 1000 = 10000 ms when the settings give no config or no interval.
        val interval = config?.reportInterval ?: 10 * 1000L
        handler.sendMessageDelayed(msg, interval)
    }


    fun addLifecycleListener(reporter: ActivityStayListener) {
        tracker.setReporter(reporter)
    }

    fun isAppBackground() = tracker.isBackground()

    /**
     * These overrides only forward to the tracker; the reporting work happens in the listener
     * methods above.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        tracker.onActivityCreated(activity, savedInstanceState)

    override fun onActivityDestroyed(activity: Activity) = tracker.onActivityDestroyed(activity)

    override fun onActivityPaused(activity: Activity) = tracker.onActivityPaused(activity)

    override fun onActivityResumed(activity: Activity) = tracker.onActivityResumed(activity)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        tracker.onActivitySaveInstanceState(activity, outState)

    override fun onActivityStarted(activity: Activity) = tracker.onActivityStarted(activity)

    override fun onActivityStopped(activity: Activity) = tracker.onActivityStopped(activity)
}
