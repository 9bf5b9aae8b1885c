/*
 * Two-value choice returned by getAutoReportType: activity-only or fragment-only reporting.
 */
package com.bytedance.edu.tutor.framework.base.track

enum class AutoReportType {
    OnlyActivity,
    OnlyFragment
}
