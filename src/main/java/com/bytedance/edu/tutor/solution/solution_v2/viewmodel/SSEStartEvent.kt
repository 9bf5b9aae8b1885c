/*
 * A plain holder of four nullable ids that compares by reference, since it is not a data class.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

class SSEStartEvent(
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val similarId: Long?
)
