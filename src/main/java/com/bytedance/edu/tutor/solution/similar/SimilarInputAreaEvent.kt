/*
 * Holds one input-area event for similar questions: nullable ids and position, item and button
 * labels defaulting to empty, and optional quote fields.
 */
package com.bytedance.edu.tutor.solution.similar

import hippo.message.ai_tutor_im.message.kotlin.Opt

data class SimilarInputAreaEvent(
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val position: Int?,
    val itemType: String = "",
    val buttonType: String = "",
    val quoteState: String? = null,
    val quoteContent: String? = null,
    val quoteFrom: String? = null,
    val opt: Opt? = null
)
