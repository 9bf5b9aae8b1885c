/*
 * Mutable data holder for one feedback item: title, node id, available labels, selected ids and
 * label style.
 */
package com.bytedance.edu.tutor.feedback

import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

data class CommonFeedbackItemEntity(
    var title: String = "", // feedback item title
    var feedbackNodeId: Int = 0,
    var commonLabels: List<EvaluateLabel> = mutableListOf(),
    var selectedIds: MutableList<Int> = mutableListOf(),
    var style: LabelStyle = LabelStyle.LABEL_NORMAL,
    var isNextOptLabel: Boolean = false,
)
