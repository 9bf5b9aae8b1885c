/*
 * Describes one question in an exercise summary: its zero-based position, whether it was answered
 * right, wrong or skipped, and optional ids for the question and its similar question.
 */
package com.bytedance.edu.tutor.solution.exercise.summary.model

data class ExerciseSummaryItem(
    /**
     * 该元素代表的题目是第几道题
     */
    val index: Int,

    /**
     * 该题目用户是否答对
     */
    val status: Status,

    /**
     * 当前题目的 ID
     */
    val questionId: Long?,

    /**
     * 当前题目相似题的 questionRecordId
     */
    val similarQuestionRecordId: Long?,

    /**
     * 当前题目相似题的 searchId
     */
    val similarSearchId: Long?,
) {
    enum class Status {
        CORRECT,
        WRONG,
        SKIPPED,
    }
}
