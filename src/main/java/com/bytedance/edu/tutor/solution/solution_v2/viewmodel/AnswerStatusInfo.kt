/*
 * Carries only the status part of an answer for a resultId: content, title, display type and
 * stream status, with no image or scene data. If not given, the display type is Unknown and the
 * status is INIT.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.google.gson.annotations.SerializedName

import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

data class AnswerStatusInfo(
    @SerializedName("resultId") override val resultId: Long?,
    val answerContent: String?,
    val answerTitle: String?,
    val answerDisplayType: AnswerDisplayType = AnswerDisplayType.AnswerDisplayType_Unknown,
    val streamStatus: StreamingStatus = StreamingStatus.INIT,
): BaseInfo(resultId)
