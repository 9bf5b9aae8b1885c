/*
 * Holds a text-analysis result with a mutable loading status, which starts at Loading_Wait, and an
 * optional retry callback.
 */
package com.bytedance.edu.tutor.solution.entity

import com.bytedance.edu.tutor.question.WikiEntry as QuestionWiki
import hippo.api.common.question_search_common.kotlin.ResultType

data class TextAnalysisEntity(
    var textAnalysis: String?, // 文本解析
    val resultId: Long?,
    var status: TextAnalysisLoadingStatus? = TextAnalysisLoadingStatus.Loading_Wait,
    var showQa: Boolean = true,
    val resultType: ResultType?,
    val aiSolutionPrompt: String?,
    val wiki: List<QuestionWiki>?,
    val retry: (() -> Unit)? = null
) : Prioritized {
    /**
     * Fixed Prioritized value of 4, while VideoInfoWrapper uses 5.
     */
    override val priority = 4
}
