/*
 * Implements IXSpaceControllerService by delegating to this package's Context helpers and to
 * AppContextHolder's activity registry. Report calls resolve through the page's registered
 * reporters. App-status listeners are wrapped so that registry foreground and background events
 * reach the service's listener interface.
 */
package com.bytedance.edu.tutor.report

import android.app.Activity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.report.IXSpaceControllerService
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContext
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.news.common.service.manager.lookup.getService

class XSpaceControllerServiceImpl : IXSpaceControllerService {
    override fun reportImmediately(activity: Activity, reportType: ReportType) {
        // Triggers the given report type right away through the report controller.
        activity.reportWithTypes(reportType)
    }

    override fun withSingleReportContext(
        activity: Activity,
        reportType: ReportType
    ): ReportContext? {
        // Returns null when the activity is not IPageStatistic or has no matching reporter.
        return activity.findReportContext(reportType)
    }

    override fun withSingleReportContextProvider(
        activity: Activity,
        reportType: ReportType,
        block: (ReportContextInfo) -> Unit
    ) {
        activity.invokeFirstMatch(reportType, block)
    }

    override fun getDeviceId(): String {
        // Returns an empty string when the service or device id is unavailable.
        return getService(AppInfoService::class)?.getDeviceId() ?: ""
    }

    override fun registerAppStatusListener(listener: IXSpaceControllerService.AppStatusListener) {
        // Each call registers a new adapter, so registering the same listener twice yields two
        // callbacks per event.
        AppContextHolder.ActivityListenerRegistry.addListener(AppStatusListenerAdapter(listener))
    }

    /**
     * The foreground callback forwards the activity and its flag, while the background callback
     * calls onChange without an activity.
     */
    class AppStatusListenerAdapter(
        private val listener: IXSpaceControllerService.AppStatusListener
    ) : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, isForeground: Boolean) {
            listener.onChangeForActivity(activity, isForeground)
        }

        override fun onBackground() {
            listener.onChange()
        }
    }
}
