package com.bytedance.edu.tutor.solution.entity

import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType

/**
 * One search result of a question piece, as the solution page keeps it per piece: the result
 * ids, the reasoning type it was answered with and its loading state.
 */
data class QuestionEntity(
    var searchItemResult: SearchItemResult?,
    var reasoningType: ReasoningType? = null,
    var resultNum: Long? = null,
    var loadingStatus: LoadingStatus2? = null
)
