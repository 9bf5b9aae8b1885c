/*
 * Kinds of report. Page stay time is the only one.
 */
package com.bytedance.edu.tutor.framework.base.report.service

enum class ReportType {
    PageStayTimeReport, // 页面停留时长
}
