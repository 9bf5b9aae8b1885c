/*
 * Bundles the inputs for regenerating one question piece; each field except pieceInfo has a
 * default, so callers pass only the values that differ.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.GenSearchPieceSceneType
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.detection.kotlin.RetryInfo

/**
 * As a data class it gets value equality and copy(), so a request can be varied field by field.
 */
data class RegenRequestData(
    val pieceInfo: QuestionPiece?,
    val sceneType: GenSearchPieceSceneType = GenSearchPieceSceneType.Unknown,
    val newType: SearchContentType? = null,
    val resultId: Long? = null,
    val questionText: String? = null,
    val retryInfo: RetryInfo? = null,
    val reasoningType: ReasoningType? = null
)
