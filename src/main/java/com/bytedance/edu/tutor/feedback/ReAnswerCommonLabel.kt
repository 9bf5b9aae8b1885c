package com.bytedance.edu.tutor.feedback

/**
 * The re-answer option is off unless showReAnswer is set; labels are required.
 */
data class ReAnswerCommonLabel(
    val showReAnswer: Boolean = false,
    val commonLabels: List<CommonLabel>
)
