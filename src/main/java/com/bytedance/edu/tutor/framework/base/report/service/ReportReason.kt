package com.bytedance.edu.tutor.framework.base.report.service

/**
 * Passed to ReportReporter.shouldReport so a reporter can filter by cause.
 */
enum class ReportReason {
    HeartBeat, // 心跳上报
    ExitPage, // 退出页面/应用
    MANUAL // 人为手动上报
}
