/*
 * Snapshot of one similar-question load, with nullable ids, reasoning type and position, and a
 * required status.
 */
package com.bytedance.edu.tutor.solution.similar

import hippo.api.turing.question_search.detection.kotlin.ReasoningType

data class SimilarLoadingData(
    val similarId: Long?,
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val reasoningType: ReasoningType?,
    val position: Int?,
    val status: SimilarLoadingStatus
)
