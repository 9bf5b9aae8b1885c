/*
 * Holds one result's search status and subject, each null until known.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.SearchStatus

data class BaseContentInfo(
    @field:SerializedName("resultId") override val resultId: Long?,
    val searchStatus: SearchStatus? = null,
    val subject: Subject? = null
) : BaseInfo(resultId)
