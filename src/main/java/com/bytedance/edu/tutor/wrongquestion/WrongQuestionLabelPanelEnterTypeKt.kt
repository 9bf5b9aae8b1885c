/*
 * Code 0 maps to RECORD_WRONG_QUESTION. Any other value, null included, maps to
 * WRONG_QUESTION_DETAIL.
 */
package com.bytedance.edu.tutor.wrongquestion

fun Int?.toEnterType() = when (this) {
    0 -> WrongQuestionLabelPanelEnterType.RECORD_WRONG_QUESTION
    else -> WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL
}
