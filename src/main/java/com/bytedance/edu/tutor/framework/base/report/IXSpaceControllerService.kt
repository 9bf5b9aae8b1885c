/*
 * Contract for a service that hands out report contexts by Activity and ReportType, returns the
 * device ID, takes app status listeners and can make a report be sent at once.
 */
package com.bytedance.edu.tutor.framework.base.report

import android.app.Activity
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContext
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import com.bytedance.news.common.service.manager.IService

interface IXSpaceControllerService : IService {
    /**
     * The block runs with a ReportContextInfo as its receiver, while withSingleReportContext
     * returns the context itself, or null.
     */
    fun withSingleReportContextProvider(
        activity: Activity,
        reportType: ReportType,
        block: ReportContextInfo.() -> Unit
    )

    fun withSingleReportContext(activity: Activity, reportType: ReportType): ReportContext?

    fun getDeviceId(): String

    fun registerAppStatusListener(listener: AppStatusListener)

    fun reportImmediately(activity: Activity, reportType: ReportType)

    /**
     * onChangeForActivity carries the activity and whether it is in the foreground, while onChange
     * takes no arguments.
     */
    interface AppStatusListener {
        fun onChange()

        fun onChangeForActivity(activity: Activity, foreground: Boolean)
    }
}
