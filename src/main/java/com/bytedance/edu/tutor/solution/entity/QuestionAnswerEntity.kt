/*
 * Answer entity with nullable id, text and length; flags default false, status null; priority 2.
 */
package com.bytedance.edu.tutor.solution.entity

data class QuestionAnswerEntity(
    val resultId: Long?,
    val answer: String?,
    val showQa: Boolean? = false,
    val showFeedback: Boolean? = false,
    val status: TextAnalysisLoadingStatus? = null,
    val answerLen: Long?
) : Prioritized {
    override val priority: Int = 2
}
