/*
 * Declares the settings entry annotated with the key page_stay_time_report_settings; getConfig is
 * declared nullable, but the implementing class always returns a config.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.config

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "page_stay_time_report_settings")
interface PageStayTimeReportSettings: ISettings{
    fun getConfig(): PageStayTimeReportSettingsConfig?
}
