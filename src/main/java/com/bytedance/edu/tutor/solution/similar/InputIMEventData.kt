/*
 * Wraps an IM BaseModel event with nullable detection, piece and result ids plus a list position.
 */
package com.bytedance.edu.tutor.solution.similar

import com.bytedance.edu.tutor.im.model.model.BaseModel

data class InputIMEventData(
    val event: BaseModel,
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val position: Int?
)
