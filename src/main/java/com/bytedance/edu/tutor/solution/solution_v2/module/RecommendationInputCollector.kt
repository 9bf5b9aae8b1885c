/*
 * Passes each recommendation's placeholder opt configs to the input bar registered under its
 * resultId, skipping results whose search result is marked as result page V2.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import kotlinx.coroutines.flow.FlowCollector

internal class RecommendationInputCollector(private val module: BottomLayoutV3Module) : FlowCollector<Pair<RecommendQuestionInfo, List<OptConfigContent>?>> {
    override suspend fun emit(value: Pair<RecommendQuestionInfo, List<OptConfigContent>?>) {
        // Recommendations that lack a pieceId or a resultId are dropped without effect.
        val pieceId = value.first.pieceId ?: return
        val resultId = value.first.resultId ?: return
        if (module.baseVM.getSearchResult(pieceId, resultId)?.isResultPageV2 == true) {
            return
        }
        // A null config list is sent as empty; if no bar exists for resultId, nothing happens.
        module.inputBars[resultId]?.inputBar?.setOptConfigs(resultId, value.second.orEmpty())
    }
}
