/*
 * Immutable payload of detection, piece and similar ids, list position and reasoning type; isRetry
 * defaults to false.
 */
package com.bytedance.edu.tutor.solution.similar

import hippo.api.turing.question_search.detection.kotlin.ReasoningType

data class GetOrCreateEvent(
    val detectionId: Long,
    val pieceId: Long,
    val similarId: Long,
    val position: Int,
    val reasoningType: ReasoningType,
    val isRetry: Boolean = false
)
