/*
 * Regenerates one search piece through a blocking API call and publishes its progress on
 * regenFlow. It emits Loading first. If the piece or its matching reasoning result is still lazily
 * loading, it then emits Retry. Otherwise it refreshes the cached piece, question rect, reasoning
 * type and result map, then emits Answered. If the API call throws, only the Loading state has
 * been emitted.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.bytedance.edu.tutor.solution.entity.QuestionEntity
import com.bytedance.edu.tutor.solution.loading.Answered
import com.bytedance.edu.tutor.solution.loading.Loading
import com.bytedance.edu.tutor.solution.loading.Retry
import com.bytedance.edu.tutor.solution.updatePiece
import com.bytedance.edu.tutor.solution.v3.detail.RegenerateType
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.ss.android.agilelogger.ALog
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.common.question_search_common.kotlin.SearchStatus
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ReGenSearchPieceRequest
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.turing.question_search.api.QuestionSearchApiService

suspend fun BaseSolutionVM.regenerateSearchPieceBlock(
    pieceId: Long,
    reasoningType: ReasoningType?,
    regenerateType: RegenerateType,
    request: ReGenSearchPieceRequest,
    questionPiece: QuestionPiece,
    genSearchScene: GenSearchPieceSceneType,
) {
    // Emitted before the network call, so listeners show loading for this piece and reasoning type
    // while the request runs.
    regenFlow.emit(RegenModel(pieceId, reasoningType, Loading, regenerateType))
    ProgressTimer.mark("submit-image-get-answer", "genSearchPiece开始")
    val response =
        QuestionSearchApiService.reGenSearchPieceSync(request)
    ProgressTimer.mark("submit-image-get-answer", "genSearchPiece完成")
    val result =
        response.searchPiece.searchResults?.find {
            // A null reasoningType is matched as ReasoningTypeOFF, so a request without reasoning
            // picks the OFF result.
            it.reasoningType == (reasoningType
                ?: ReasoningType.ReasoningTypeOFF)
        }
    // LazyLoading at either the piece or the matched result means the answer is not ready. The
    // cached piece and maps stay untouched, and Retry carries a reason message.
    if (response.searchPiece.searchStatus == SearchStatus.LazyLoading ||
        result?.searchStatus == SearchStatus.LazyLoading
    ) {
        regenFlow.emit(
            RegenModel(
                pieceId,
                reasoningType,
                Retry,
                regenerateType,
                "解题返回的search_status为LazyLoading",
            ),
        )
    } else {
        // Looked up by the response's piece id rather than the pieceId argument. When nothing
        // matches, updateQuestionRect still receives null and the map falls back to a single
        // entity with null ids.
        val pieceEntity = questionPieceList.firstOrNull { it.pieceId == response.searchPiece.pieceId }
        if (pieceEntity != null) {
            pieceEntity.updatePiece(response.searchPiece)
        }
        updateQuestionRect(pieceEntity)
        updateReasoningType(response.searchPiece, reasoningType)

        // Without per-reasoning results, fall back to the piece's first result id.
        searchResultItemMap[pieceId] = pieceEntity?.searchResults?.map {
            // Each result keeps only its result id, conversation id, reasoning type and result
            // count.
            QuestionEntity(
                searchItemResult = SearchItemResult(
                    resultId = it.resultId,
                    conversationId = it.conversationId,
                ),
                reasoningType = it.reasoningType,
                resultNum = it.resultNum,
            )
        } ?: listOf(
            QuestionEntity(
                searchItemResult = SearchItemResult(
                    resultId = pieceEntity?.resultIds?.getOrNull(0),
                    conversationId = pieceEntity?.conversationId,
                ),
            ),
        )
        // The pending request is cleared only on this success path, so a LazyLoading response
        // leaves it in regenRequestMap.
        regenRequestMap.remove(pieceId)
        // Emits the caller's questionPiece, not the piece from the response.
        questionPieceFlow.emit(questionPiece)
        // Answered comes last, after the maps and questionPieceFlow are updated, so listeners
        // reacting to it see the new results.
        regenFlow.emit(RegenModel(pieceId, reasoningType, Answered, regenerateType))
        ALog.e(
            "BaseSolutionVM",
            "regenerateSearchPiece success,detection_id:$detectionId,pieceId:$pieceId,detectionType:$detectionType,reason_type:$reasoningType,sceneType:$genSearchScene,regenerateType:$regenerateType",
        )
    }
}
