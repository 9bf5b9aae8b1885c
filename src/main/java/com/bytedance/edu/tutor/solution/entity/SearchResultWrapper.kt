/*
 * Mutable holder that pairs one search item result with its loading status, stream type, error
 * type and an optional retry callback.
 */
package com.bytedance.edu.tutor.solution.entity

import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import com.bytedance.edu.tutor.solution.loading.ServiceErrorType
import hippo.api.common.question_search_common.kotlin.SearchItemResult
import hippo.api.turing.question_search.detection.kotlin.ReasoningType
import hippo.api.turing.question_search.question.kotlin.ItemStreamType

/**
 * Reasoning defaults to off and the result count to 1, while status, stream type, error type and
 * retry default to null.
 */
data class SearchResultWrapper(
    var searchItemResult: SearchItemResult?,
    var status: LoadingStatus2? = null,
    var streamType: ItemStreamType? = null,
    var errorType: ServiceErrorType? = null,
    var retry: (() -> Unit)? = null,
    var reasonType: ReasoningType? = ReasoningType.ReasoningTypeOFF,
    var resultNum: Long? = 1
)
