/*
 * Immutable bundle of feedback request identifiers, with department, subject, first label id, an
 * optional FeedbackType and optional trace parameters.
 */
package com.bytedance.edu.tutor.feedback.model

import hippo.api.ai_tutor.conversation.kotlin.FeedbackType

data class FeedbackConfParams(
    val feedbackType: FeedbackType?,
    val firstLabelId: Int,
    val conversationId: Long,
    val messageId: Long,
    val searchId: Long,
    val queryId: String,
    val resId: Long,
    val itemId: Long,
    val department: Int,
    val subject: Int,
    val traceParams: Map<String, Any?>?
)
