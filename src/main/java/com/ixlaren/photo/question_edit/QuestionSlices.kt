/*
 * Immutable id, selection flag and integer bounds of one question slice.
 */
package com.ixlaren.photo.question_edit

data class QuestionSlices(
    val questionId: Int,
    val isSelected: Boolean,
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int
)
