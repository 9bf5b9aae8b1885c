/*
 * Turns the stored JSON string into a PageStayTimeReportSettingsConfig via JsonUtils; null content
 * gives null without any parsing.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.config

import com.bytedance.edu.tutor.tools.JsonUtils

class SettingsParser {
    fun parseConfig(content: String?): PageStayTimeReportSettingsConfig? {
        return content?.let { JsonUtils.fromJson(content, PageStayTimeReportSettingsConfig::class.java) }
    }
}
