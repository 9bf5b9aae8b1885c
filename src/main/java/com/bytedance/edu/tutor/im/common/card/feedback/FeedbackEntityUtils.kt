/*
 * Tells whether a feedback item entity has feedback node id 105.
 */
package com.bytedance.edu.tutor.im.common.card.feedback

import com.bytedance.edu.tutor.feedback.CommonFeedbackItemEntity

fun CommonFeedbackItemEntity.isCorrectionEntity(): Boolean {
    return this.feedbackNodeId == 105
}
