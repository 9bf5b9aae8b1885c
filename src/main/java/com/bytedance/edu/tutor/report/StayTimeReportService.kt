/*
 * Stay-time ReportTarget that hooks PageStayTimeReporter into activity lifecycles and adjusts
 * durations with a BackgroundTimeTracker. The current page is always the registry's top activity.
 * Only IPageStatistic activities are reportable, and callbacks go through the dispatch helpers in
 * this package.
 */
package com.bytedance.edu.tutor.report

import android.app.Activity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.report.ReportTarget
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.framework.base.report.staytime.PageStayTimeReporter
import com.bytedance.edu.tutor.framework.base.report.staytime.utils.BackgroundTimeTracker
import com.bytedance.edu.tutor.framework.base.track.IPageStatistic
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService

class StayTimeReportService : ReportTarget {
    private val reporter = BackgroundTimeTracker()

    /**
     * Construction registers the lifecycle callbacks, adds the StudyTeaLogReporter and starts the
     * background tracker.
     */
    init {
        PageStayTimeReporter.registerLifecycleCallbacks()
            PageStayTimeReporter.addReporters(StudyTeaLogReporter())
        reporter.start()
    }

    override fun getActivity(): Activity? {
        return AppContextHolder.ActivityListenerRegistry.getTopActivity()
    }

    /**
     * Every duration passes through the tracker's background-time computation before it is used.
     */
    override fun adjustDuration(duration: Long): Long {
        return reporter.computeBackgroundTime(duration)
    }

    override fun isReportable(activity: Activity): Boolean {
        return activity is IPageStatistic
    }

    override fun reportWithCallback(activity: Activity, reportType: ReportType, block: (ReportContextInfo) -> Unit) {
        activity.invokeFirstMatch(reportType, block)
    }

    override fun shouldReportTypes(activity: Activity, reportTypes: List<ReportType>): Boolean {
        // Only the current top activity can qualify; any other activity returns false at once.
        if (activity != this.getActivity()) return false;

        var shouldForceReport = false

        // The result is true if any PageStayTimeReport context has the extra "force_report" equal
        // to Boolean true. A string "true" is not a Boolean, so it gives false.
        this.getActivity()?.invokeAllMatching(arrayOf(ReportType.PageStayTimeReport)) { reportContextInfo ->
            val forceReport = reportContextInfo.getExtra("force_report") as? Boolean == true
            if (forceReport) {
                shouldForceReport = true
            }
        }
        return shouldForceReport
    }

    override fun getComponentName(): String {
        // Falls back to an empty string when the service or channel is unavailable.
        return getService(AppInfoService::class)?.getChannel() ?: ""
    }
}
