/*
 * Holds the popup title and body for tracking; both are non-null strings.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
data class WrongBookGuidePopupTrackContent(
    val title: String,
    val body: String
)
