package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 相似题sse请求参数
 */
data class ExerciseSSEParams(
    val exerciseItemId: Long?,
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    @Volatile var retryTime: Int = 0,
    var lastIndex: String? = null,
    var canRetry: Boolean = true,
)
