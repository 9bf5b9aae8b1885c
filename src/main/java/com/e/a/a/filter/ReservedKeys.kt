/*
 * Matches, exactly and case-sensitively, the eleven field names that ReportBean writes itself, so
 * filterParams can strip them from caller maps.
 */
package com.e.a.a.filter

object ReservedKeys {

    fun isReservedKey(key: String): Boolean =
        when (key) {
            "business_type",
            "major_name",
            "minor_name",
            "custom_event",
            "step",
            "err_no",
            "err_tips",
            "duration",
            "valid_steps_duration",
            "valid_duration",
            "exclude_duration" -> true
            else -> false
        }
}
