/*
 * Contract for a component that gives its host activity and says which activities and report types
 * may be reported. It corrects durations and reports through a ReportContextInfo callback.
 */
package com.bytedance.edu.tutor.framework.base.report

import android.app.Activity
import com.bytedance.edu.tutor.component.Component
import com.bytedance.edu.tutor.framework.base.report.infra.ReportContextInfo
import com.bytedance.edu.tutor.framework.base.report.service.ReportType

interface ReportTarget : Component {
    fun getActivity(): Activity?

    fun shouldReportTypes(activity: Activity, reportType: List<ReportType>): Boolean

    fun reportWithCallback(
        activity: Activity, reportType: ReportType, onReport: ReportContextInfo.() -> Unit
    )

    // 校准时长
    fun adjustDuration(duration: Long): Long

    fun isReportable(activity: Activity): Boolean
}
