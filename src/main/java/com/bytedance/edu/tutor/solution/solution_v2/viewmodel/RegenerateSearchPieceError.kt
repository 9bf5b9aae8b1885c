/*
 * Handles a failed piece regeneration. It emits Retry with the error message on regenFlow, except
 * for box edits, and always logs the failure with the detection and piece details.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

suspend fun BaseSolutionVM.regenerateSearchPieceError(
    pieceId: Long,
    reasoningType: ReasoningType?,
    regenerateType: RegenerateType,
    error: Throwable,
) {
    // MODIFY_BOX failures emit no state, so the UI gets no Retry for box edits and only the log
    // records them.
    if (regenerateType != RegenerateType.MODIFY_BOX) {
        regenFlow.emit(
            RegenModel(
                pieceId,
                reasoningType,
                Retry,
                regenerateType,
                error.message,
            ),
        )
    }
    ALog.e(
        "BaseSolutionVM",
        "regenerateSearchPiece error,detection_id:$detectionId,pieceId:$pieceId,detectionType:$detectionType,reason_type:$reasoningType,error_msg:${error.message}",
    )
}
