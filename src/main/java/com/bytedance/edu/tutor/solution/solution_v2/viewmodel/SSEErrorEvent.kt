/*
 * Holds ids for a failed piece; retry is off unless canRetry is passed true.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

class SSEErrorEvent(
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val canRetry: Boolean = false
)
