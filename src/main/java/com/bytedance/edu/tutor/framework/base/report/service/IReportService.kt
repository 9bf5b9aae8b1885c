/*
 * Service entry point for adding or removing reporters and for getting the controller that starts
 * reports.
 */
package com.bytedance.edu.tutor.framework.base.report.service

import com.bytedance.news.common.service.manager.IService

interface IReportService : IService {
    fun getReportController(): ReportController

    fun registerReporter(vararg reporters: ReportReporter)

    fun unregisterReporter(vararg reporters: ReportReporter)
}
