/*
 * Retries the current piece as an error retry, using a scene chosen from the search result's
 * reasoning type and the view model's stored reasoning type.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

class RegenerateSearchPieceAction(private val fragment: QAChatInsetV3Fragment) : Function0<Unit> {
    override fun invoke() {
        // Only ReasoningTypeON picks deep-think solving. A null search result or any other type
        // falls back to quick solving.
        val type = if (fragment.searchResult?.reasoningType == ReasoningType.ReasoningTypeON) {
            GenSearchPieceSceneType.DeepThinkQuestionSolve
        } else {
            GenSearchPieceSceneType.QuickQuestionSolve
        }
        fragment.retryPiece(
            type = RegenerateType.ERROR_RETRY,
            sceneType = type,
            reasoningType2 = fragment.solutionVM?.getReasoningType(fragment.questionPiece?.pieceId)
        )
    }
}
