/*
 * Value holder for three nullable Long ids defaulting to 0 and an isMental flag.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

data class WrongQuestionModel(
    val detectionId: Long? = 0L,
    val pieceId: Long? = 0L,
    val resultId: Long? = 0L,
    val isMental: Boolean = false
)
