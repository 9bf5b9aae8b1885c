/*
 * Flow that pairs each RecommendQuestionInfo from source with its placeholder-eligible opt configs
 * by wrapping the downstream collector in MountFilterCollector.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.RecommendQuestionInfo
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MountFilterFlow(
    private val source: Flow<RecommendQuestionInfo>
) : Flow<Pair<RecommendQuestionInfo, List<OptConfigContent>?>> {
    override suspend fun collect(collector: FlowCollector<Pair<RecommendQuestionInfo, List<OptConfigContent>?>>) {
        // Source is collected anew for each collector.
        source.collect(MountFilterCollector(collector))
    }
}
