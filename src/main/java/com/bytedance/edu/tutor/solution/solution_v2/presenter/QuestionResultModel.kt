package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 问题序列ID bean
 */
data class QuestionResultModel(
    val pieceId: Long?,
    val resultId: Long?,
)
