/*
 * Ids for one wrong question, which may be null, and a mental flag that defaults to false.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

data class WrongQuestionModel(
    val detectionId: Long?,
    val pieceId: Long?,
    val resultId: Long?,
    val isMental: Boolean = false
)
