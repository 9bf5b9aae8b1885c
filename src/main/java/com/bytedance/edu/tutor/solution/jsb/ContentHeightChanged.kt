package com.bytedance.edu.tutor.solution.jsb

/**
 * Height change keyed by question and mental index; every field defaults to 0.
 */
data class ContentHeightChanged(
    val questionIndex: Int = 0,
    val mentalIndex: Int = 0,
    val contentHeight: Int = 0,
    /** The search id of the page that reports the height, where it names one. */
    val searchId: String? = null
)
