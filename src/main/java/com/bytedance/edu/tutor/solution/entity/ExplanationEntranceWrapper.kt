/*
 * Wraps an explanation entrance as a prioritized item with fixed priority 3, tagged as the
 * explanation module.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.common.question_search_common.kotlin.ExplanationEntrance

data class ExplanationEntranceWrapper(
    val entrance: ExplanationEntrance
) : Prioritized {
    override val priority: Int = 3
    val cardModule: QuestionSolutionModules = QuestionSolutionModules.QuestionExplanation
}
