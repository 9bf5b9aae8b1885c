/*
 * Carries a result and piece's error-analysis text and streaming status.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

data class ErrorAnalysisInfo(
    val resultId: Long?,
    val pieceId: Long?,
    var errorAnalysisContent: String? = null,
    var streamingStatus: StreamingStatus? = null
)
