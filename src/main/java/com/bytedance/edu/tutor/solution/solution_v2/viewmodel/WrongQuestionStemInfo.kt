/*
 * Holds a wrong question's stem: result id, piece id and content, all nullable. resultId overrides
 * the BaseInfo property, is passed to the BaseInfo constructor and is serialized by Gson as
 * "resultId".
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionContent

data class WrongQuestionStemInfo(
    @SerializedName("resultId")
    override val resultId: Long?,
    val pieceId: Long?,
    val content: WrongQuestionContent?,
): BaseInfo(resultId)
