/*
 * Read-only view of a report context, giving its parameters, typed extras, check strategy, ignored
 * and tracked keys, and report type.
 */
package com.bytedance.edu.tutor.framework.base.report.infra

import com.bytedance.edu.tutor.framework.base.report.service.ReportType

interface ReportContextInfo {
    fun getParams(): Map<String, Any?>

    fun <V> getExtra(key: String): V?

    fun getCheckStrategy(): CheckStrategy

    fun getIgnoredKeys(): Set<String>

    fun getTrackedKeys(): Set<String>

    fun getReportType(): ReportType
}
