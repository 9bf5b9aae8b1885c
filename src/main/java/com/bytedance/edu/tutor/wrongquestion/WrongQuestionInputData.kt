/*
 * Bundles a position, a UserLabelSubItem and a create flag into one immutable value.
 */
package com.bytedance.edu.tutor.wrongquestion

data class WrongQuestionInputData(
    val position: Int,
    val item: UserLabelSubItem,
    val isCreate: Boolean
)
