package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import kotlinx.coroutines.flow.FlowCollector

class MountFilterCollector(
    private val downstream: FlowCollector<Pair<RecommendQuestionInfo, List<OptConfigContent>?>>
) : FlowCollector<RecommendQuestionInfo> {
    /**
     * The list is null only when mount is null; an empty mount or no showable opt gives an empty
     * list.
     */
    override suspend fun emit(value: RecommendQuestionInfo) {
        // Pairs each recommendation with the opt configs that may be shown in the placeholder.
        downstream.emit(
            value to value.mount?.filter { it.opt?.canShowInPlaceholder == true }?.mapNotNull { it.opt }
        )
    }
}
