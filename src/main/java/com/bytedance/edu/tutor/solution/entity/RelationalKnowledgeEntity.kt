/*
 * Wraps related wiki knowledge entries as a prioritized item with fixed priority 6, module
 * Unknown.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.common.question_search_common.kotlin.Wiki

data class RelationalKnowledgeEntity(
    val knowledges: List<Wiki>
) : Prioritized {
    override val priority: Int = 6
    val cardModule: QuestionSolutionModules = QuestionSolutionModules.Unknown
}
