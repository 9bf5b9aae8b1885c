/*
 * Pairs a result id with a similar id for an AI question detail, and passes the result id up to
 * BaseInfo.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.google.gson.annotations.SerializedName

data class AIQuestionDetailInfo (
    @SerializedName("resultId")
    override val resultId : Long?,
    override val similarId: Long?
) : BaseInfo(resultId)
