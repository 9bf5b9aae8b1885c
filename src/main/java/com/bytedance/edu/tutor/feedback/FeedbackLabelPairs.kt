/*
 * Finds the evaluate label with a given id in a feedback configuration, together with the labels
 * it offers as follow-up options.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.rpc.model.kotlin.LabelKind
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf

fun FeedbackConf.matchLabelWithNext(labelId: Int?): Pair<EvaluateLabel?, List<CommonLabel>> {
    // A null id falls back to the Unhelpful label's value.
    val id = labelId ?: LabelKind.Unhelpful.value
    val label = this.evaluateLabels.find { it.evaluateLabelId == id }
    val nextItems = this.evaluateLabels.filter {
        // If no label matches, the list is empty; the order follows evaluateLabels, not
        // nextOptEvaluateLabelIds.
        label?.nextOptEvaluateLabelIds?.contains(it.evaluateLabelId) == true
    }.map { CommonLabel(it.evaluateLabelId, it.evaluateLabelDesc) }
    return label to nextItems
}
