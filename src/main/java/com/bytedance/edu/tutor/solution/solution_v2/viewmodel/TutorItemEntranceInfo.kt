package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.GuideQaEntranceContent

/**
 * similarId defaults to null, so only resultId and entranceContent must be passed.
 */
data class TutorItemEntranceInfo(
    override val resultId: Long?,
    override val similarId: Long? = null,
    val entranceContent: GuideQaEntranceContent?
) : BaseInfo(resultId)
