/*
 * Page fields and parameters an activity exposes so that EventBuilder.track can merge them into
 * events.
 */
package com.bytedance.edu.tutor.framework.base.track

import androidx.activity.ComponentActivity

interface TrackableActivity {
    val autoReportName: String
    val pageDescription: String
    val isAutoReportEnabled: Boolean
        get() = false
    val autoReportType: AutoReportType
        get() = AutoReportType.OnlyActivity
    val fromPageId: String
    val pageId: String
    val reportParams: TrackParams
    val pageType: String
    val extraParams: TrackParams
        get() = TrackParams()
    val autoReportMode: Int
        get() = AutoReportMode.All.value
    val pageName: String
    val subPageName: String
    val enterFrom: String

    fun bindActivity(injectActivity: ComponentActivity) {}
}
