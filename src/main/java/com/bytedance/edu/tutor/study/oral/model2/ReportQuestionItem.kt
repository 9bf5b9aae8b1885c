/*
 * Report row for one exercise, with its display blocks and correctness; analysis and feedback
 * start null and stay assignable.
 */
package com.bytedance.edu.tutor.study.oral.model2

import hippo.oral_cal.api.kotlin.OralCalExerciseItem

data class ReportQuestionItem(val origin: OralCalExerciseItem, val questionElement: List<OralTextBlock>, val isCorrect: Boolean) {
    var analysis: String? = null
    var feedback: String? = null
}
