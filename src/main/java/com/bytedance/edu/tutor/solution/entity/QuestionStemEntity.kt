/*
 * Question stem entity for an original or similar question, with rich text, result type, subject
 * and solving flags.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.common.question_search_common.kotlin.ResultType

/**原题或者和原题搜索相似的题目*/
data class QuestionStemEntity(
    val resultId: Long?,
    val richText: String?,
    val isOriginal: Boolean,
    val isSimilar: Boolean? = false,
    val isShowQuestionSource: Boolean? = false,
    val resultType: ResultType?,
    val subject: Int?,
    val localRetrySolve: Boolean,
    val canLLMSolve: Boolean,
) : Prioritized {
    /**
     * Starts at 0, the lowest shown priority; the private setter lets only this class change it.
     */
    override var priority: Int = 0
        private set
}
