/*
 * Output side of reporting. shouldReport lets a reporter filter by activity, page name, type and
 * reason, and report receives the page, duration, reason and a data string.
 */
package com.bytedance.edu.tutor.framework.base.report.service

import android.app.Activity

interface ReportReporter {
    fun report(
        activity: Activity, // 页面
        pageName: String, // 页面名称
        pageKey: String, // 页面特定key
        duration: Long,  // 上报时长
        reportType: ReportType, // 上报类型
        reportReason: ReportReason, // 上报的原因
        data: String, // 上报数据
        autoCompatDuration: Boolean = false,
    )

    fun shouldReport(
        activity: Activity,
        pageName: String,
        reportType: ReportType,
        reportReason: ReportReason,
    ): Boolean
}
