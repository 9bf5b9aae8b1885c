/*
 * Reports how long a page stayed on screen as a "stay_page" tracking event, and only for the
 * stay-time report type. reportEvent wraps the work in a Runnable and runs it either inline or on
 * the IO dispatcher inside the activity's lifecycle scope. reportStayTime drops durations that
 * round to zero seconds, then takes one of two paths. Activities that implement IPageStatistic get
 * a StayTimeReportAction handed to their report context provider, which builds the event through
 * PageTrackReporter. Other activities send the event directly through TutorEventTracker, and both
 * paths send only while isEnabled() is true.
 */
package com.bytedance.edu.tutor.report

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.findLifecycleOwner
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportReason
import com.bytedance.edu.tutor.framework.base.report.service.ReportReporter
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.framework.base.report.staytime.util.getActivityClassName
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.log.Logger2
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.roundToLong

class StudyTeaLogReporter:ReportReporter {

    companion object {
        private fun reportStayTime(duration: Long,
                                   pageName: String,
                                   reportReason: ReportReason,
                                   reportUniqueId: String,
                                   activity: Activity,
                                   sessionId: String
        ) {
            // The rounded seconds only act as a gate, and the event still carries the raw
            // duration. For example, 499 becomes 0.499 and rounds to 0, so it is logged and
            // dropped, while 500 becomes 0.5 and rounds up to 1, so it is reported.
            val durationTime = (duration / 1000.0).roundToLong()
            if (durationTime <= 0) {
                ALog.e("StudyTeaLogReporter", "durationTime <= 0 ! \n" +
                        "pageName: ${pageName} \n" +
                        "reportReason: ${reportReason} \n" +
                        "duration: ${duration} \n" +
                        "reportUniqueId: ${reportUniqueId} \n")
            } else {
                // For IPageStatistic activities, sending is left to the provider, which calls
                // StayTimeReportAction with a ReportContextInfo.
                if (activity is IPageStatistic) {
                    activity.withSingleReportContextProvider(ReportType.PageStayTimeReport,
                        StayTimeReportAction(activity, pageName, duration, sessionId, reportReason, reportUniqueId))
                } else {
                    val activityClassName = activity.getActivityClassName()
                    Logger2.info("PageStatistics","StudyTeaLogReporter:report")
                    // On this path page_name is the activity class name, not the pageName
                    // argument, and the duration goes under "page_stay_time" rather than
                    // "stay_time".
                    val eventParam = hashMapOf(
                        "page_name" to activityClassName,
                        "page_stay_time" to duration,
                        "activity_class_name" to activity.javaClass.canonicalName
                    )
                    ALog.i("StudyTeaLogReporter", "study tea log report success: \n" +
                            "pageName: ${pageName} \n" +
                            "page_session_id: ${sessionId} \n" +
                            "activityClassName: ${activityClassName} \n" +
                            "reportReason: ${reportReason} \n" +
                            "duration: ${duration} \n" +
                            "reportUniqueId: ${reportUniqueId} \n")
                    // The success log above is written even when tracking is disabled and nothing
                    // is sent.
                    if (isEnabled()) {
                        TutorEventTracker.trackEvent("stay_page", JSONObject(eventParam), activity = activity)
                    }
                }
            }
        }
    }
    override fun reportEvent(
        activity: Activity,
        pageName: String,
        sessionId: String,
        duration: Long,
        reportType: ReportType,
        reportReason: ReportReason,
        reportUniqueId: String,
        runInIo: Boolean
    ) {
        // Wrapping the call lets the same code run either synchronously or on the IO dispatcher.
        val runnable = Runnable {
            reportStayTime(duration = duration,
                pageName = pageName,
                reportReason = reportReason,
                reportUniqueId = reportUniqueId,
                activity,
                sessionId)
        }
        if (runInIo) {
            // If no lifecycle owner is found, the runnable never runs and the report is silently
            // dropped.
            runInIO(activity, RunnableAction(runnable))
        } else {
            runnable.run()
        }
    }

    override fun shouldReport(
        activity: Activity,
        pageName: String,
        reportType: ReportType,
        reportReason: ReportReason
    ): Boolean {
        // Only the report type decides; the activity, page name and reason are ignored.
        return reportType == ReportType.PageStayTimeReport
    }
    // Runs the action on the IO dispatcher within the activity's lifecycle scope, if one is found.
    private fun runInIO(activity: Activity, action: () -> Unit) {
        activity.findLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.IO) {
            action()
        }
    }
    /**
     * Adapts a Runnable to the Kotlin function type that runInIO takes.
     */
    private class RunnableAction(private val runnable: Runnable): () -> Unit {

        override fun invoke() {
            runnable.run()
        }
    }
    /**
     * Captures the report arguments so the stay-time report can be sent later, once the provider
     * supplies a ReportContextInfo.
     */
    private class StayTimeReportAction(activity: Activity,
                                 pageName: String,
                                 stayTime: Long,
                                 sessionId: String,
                                 reportReason: ReportReason,
                                 reportUniqueId: String): (ReportContextInfo) -> Unit {
        private val activity = activity
        private val pageName = pageName
        private val stayTime = stayTime
        private val sessionId = sessionId
        private val reportReason = reportReason
        private val reportUniqueId = reportUniqueId
        override fun invoke(p1: ReportContextInfo) {
            reportWithProvider(p1)
        }
        private fun reportWithProvider(contextInfo: ReportContextInfo) {
            val trackable: IPageStatistic? = activity.findTrackable()
            // Prefers the trackable's page name. If that name is null or empty, takeIf yields null
            // and the constructor's pageName is used instead.
            val realPageName = trackable?.getPageName().takeIf { !it.isNullOrEmpty() } ?: pageName
            val subPageName = trackable?.getSubPageName()
            Logger2.info("PageStatistics","StudyTeaLogReporter:report:${isEnabled()}")
            if (isEnabled()) {
                val extraParams = trackable?.getExtraParams() ?: emptyList()
                val tracker = PageTrackReporter()
                    .setContext(activity)
                    .setEventName("stay_page")
                    .addParams("page_name" to realPageName,
                        "stay_time" to stayTime,
                        "activity_class_name" to activity.javaClass.canonicalName)
                    .addParamList(extraParams)
                // sub_page_name is added only when the trackable supplies a non-empty value.
                if (!subPageName.isNullOrEmpty()) {
                    tracker.addParam("sub_page_name", subPageName)
                }
                tracker.send()
            }
            ALog.i("StudyTeaLogReporter", "study tea log report success: \n" +
                    "pageName: ${realPageName} \n" +
                    "subPageName: ${subPageName} \n" +
                    "page_session_id: ${sessionId} \n" +
                    "page_stay_time: ${stayTime} \n" +
                    "activity_class_name: ${activity.javaClass.canonicalName} \n" +
                    "reportReason: ${reportReason} \n" +
                    "duration: ${stayTime} \n" +
                    "reportUniqueId: ${reportUniqueId} \n")
        }
    }
}
