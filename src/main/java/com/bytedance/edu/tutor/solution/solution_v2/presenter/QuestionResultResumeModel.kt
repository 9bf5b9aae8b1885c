/*
 * Pairs a pieceId and resultId with a flag marking whether it resumes.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

data class QuestionResultResumeModel(
    val resultData: QuestionResultModel,
    val isResume: Boolean,
)
