/*
 * Describes one QA chat by its conversation, question content and business parameters, with
 * optional recommendation and detection details.
 */
package com.bytedance.edu.tutor.im.business.qaChat.config

import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * Only searchID and trackParams are var, so they can be filled in after creation. trackParams
 * starts empty and createTime starts at 0.
 */
data class QAChatEntity(
    val conversationId: String?,
    val questionContent: String?,
    val bizParams: BizParams?,
    val recQuestionId: Long? = null,
    val detectionType: DetectionType = DetectionType.Unknown,
    val createTime: Long = 0L,
    val detectionId: Long? = null,
    var searchID: String? = null,
    var trackParams: Map<String, Any> = emptyMap()
)
