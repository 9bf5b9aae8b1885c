/*
 * Recommended-question entry that hands resultId to BaseInfo and adds a piece id and optional
 * mount units.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.MountUnit

data class RecommendQuestionInfo(
    override val resultId: Long?,
    override val similarId: Long? = null,
    val pieceId:Long?,
    val mount:List<MountUnit>?,
) : BaseInfo(resultId)
