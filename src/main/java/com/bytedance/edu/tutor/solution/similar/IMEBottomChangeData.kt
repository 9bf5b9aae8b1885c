/*
 * Holds a required integer bottom value with nullable detection, piece and result ids and
 * position.
 */
package com.bytedance.edu.tutor.solution.similar

data class IMEBottomChangeData(
    val bottom: Int,
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val position: Int?
)
