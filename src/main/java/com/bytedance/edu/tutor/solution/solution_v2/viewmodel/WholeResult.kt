package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.QuestionPieceResultContent

/**
 * Unlike TutorItemEntranceInfo, similarId has no default and must always be passed.
 */
data class WholeResult(
    override val resultId: Long?,
    override val similarId: Long?,
    val questionPieceResultContent: QuestionPieceResultContent?
) : BaseInfo(resultId)
