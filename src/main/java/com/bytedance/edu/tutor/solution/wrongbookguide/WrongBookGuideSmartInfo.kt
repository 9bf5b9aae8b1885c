/*
 * Holds the smart-guide data; with all defaults, canShow is false and every text field is null.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep

@Keep
data class WrongBookGuideSmartInfo(
    val canShow: Boolean = false,
    val knowledgeName: String? = null,
    val serverText: String? = null,
    val serverTitleText: String? = null,
    val serverSubtitleText: String? = null
)
