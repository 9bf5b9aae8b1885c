/*
 * Regeneration state for one piece: loading status, regenerate type, reasoning type (off unless
 * set) and an optional error message.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

data class RegenModel(
    val pieceId: Long?,
    val reasonType: ReasoningType? = ReasoningType.ReasoningTypeOFF,
    val status:LoadingStatus2,
    val regenerateType: RegenerateType,
    val errorMsg: String? = null,
)
