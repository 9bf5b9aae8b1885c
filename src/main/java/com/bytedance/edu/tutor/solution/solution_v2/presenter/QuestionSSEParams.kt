package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * sse请求参数
 */
data class QuestionSSEParams(
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val similarId: Long?,
    @Volatile var retryTime: Int = 0,
    var lastIndex: String? = null,
    var canRetry: Boolean = true,
)
