/*
 * Holds the page stay time settings read from JSON, with field names set by SerializedName; every
 * field is nullable and defaults to null, so absent keys stay null.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.config

import com.google.gson.annotations.SerializedName

data class PageStayTimeReportSettingsConfig(
    @SerializedName("enable") val enable: Boolean? = null,
    @SerializedName("interval") val reportInterval: Long? = null,
    @SerializedName("disable_study_page_names") val disableStudyPageNames: List<String>? = null,
    @SerializedName("disable_study_class_names") val disableStudyClassNames: List<String>? = null
)
