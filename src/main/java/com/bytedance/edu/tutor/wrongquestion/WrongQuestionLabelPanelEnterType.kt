/*
 * Each entry carries an explicit int value, exposed to Java as a field.
 */
package com.bytedance.edu.tutor.wrongquestion

enum class WrongQuestionLabelPanelEnterType(@JvmField val value: Int) {
    RECORD_WRONG_QUESTION(0),
    WRONG_QUESTION_DETAIL(1)
}
