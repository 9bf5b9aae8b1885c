/*
 * Handle for a report context, built for one ReportType by the companion factory.
 */
package com.bytedance.edu.tutor.framework.base.report.infra

import com.bytedance.edu.tutor.framework.base.report.service.ReportType

interface ReportContext {
    companion object ReportContextFactory {
        fun create(reportType: ReportType): ReportContext {
            return ReportContextImpl(reportType)
        }
    }
}
