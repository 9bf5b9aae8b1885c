/*
 * Implements the report service by passing every call to the PageStayTimeReporter object. That
 * object takes the added and removed reporters and is also returned as the controller.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime

import com.bytedance.edu.tutor.framework.base.report.service.IReportService
import com.bytedance.edu.tutor.framework.base.report.service.ReportController
import com.bytedance.edu.tutor.framework.base.report.service.ReportReporter

class ReportServiceImpl : IReportService {
    override fun registerReporter(vararg reporters: ReportReporter) {
        PageStayTimeReporter.addReporters(*reporters)
    }

    override fun unregisterReporter(vararg reporters: ReportReporter) {
        PageStayTimeReporter.removeReporters(*reporters)
    }

    /**
     * Returns the same object that holds the registered reporters, not a new controller on each
     * call.
     */
    override fun getReportController(): ReportController {
        return PageStayTimeReporter
    }
}
