/*
 * Holds one analysis result (its analysis content, think content and integer status) keyed by
 * resultId, which is forwarded to BaseInfo.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import hippo.api.turing.question_search.detection.kotlin.AnalysisContent
import hippo.api.turing.question_search.detection.kotlin.ThinkContent

/**
 * isParentMode is the only var here, so it can be changed after construction without copy().
 */
data class AnalysisInfo(
    override val resultId: Long?,
    override val similarId: Long? = null,
    val solutionUUID: String = "",
    val analysisContent: AnalysisContent?,
    val thinkContent: ThinkContent?,
    var isParentMode: Boolean? = true,
    val analysisStatus: Int,
): BaseInfo(resultId)
