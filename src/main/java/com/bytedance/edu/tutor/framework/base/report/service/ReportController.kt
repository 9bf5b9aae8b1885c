/*
 * Starts reports for an activity, either by report type or on page leave.
 */
package com.bytedance.edu.tutor.framework.base.report.service

import android.app.Activity

interface ReportController {
    // 按类型去汇报
    fun reportTypes(activity: Activity, vararg reportType: ReportType)

    fun reportPageLeave(activity: Activity)
}
