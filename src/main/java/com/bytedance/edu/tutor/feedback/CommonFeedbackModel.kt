package com.bytedance.edu.tutor.feedback

/**
 * feedbackId is read-only, so use copy() to change it.
 */
data class CommonFeedbackModel(
    var title: String = "", // feedback title
    var subTitle: String = "", // feedback sub title
    var entities: List<CommonFeedbackItemEntity> = mutableListOf(),
    val feedbackId: Int = 0,
)
