/*
 * Builds the fallback config: a PageStayTimeReportSettingsConfig with every field left null.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.config

class DefaultSettingsFactory {
    fun createDefaultConfig(): PageStayTimeReportSettingsConfig {
        return PageStayTimeReportSettingsConfig()
    }
}
