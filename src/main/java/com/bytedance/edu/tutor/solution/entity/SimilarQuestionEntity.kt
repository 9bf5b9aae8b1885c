/*
 * Wraps a list of QuestionItem values as one list entity; priority 8.
 */
package com.bytedance.edu.tutor.solution.entity

import com.bytedance.edu.tutor.solution.adapter.QuestionItem

data class SimilarQuestionEntity(
    val questions: List<QuestionItem>
) : Prioritized {
    override val priority: Int = 8
}
