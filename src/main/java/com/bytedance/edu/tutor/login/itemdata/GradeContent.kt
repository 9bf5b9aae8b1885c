/*
 * One grade option: display label, numeric value and mutable selection flag.
 */
package com.bytedance.edu.tutor.login.itemdata

data class GradeContent(
    val gradeContent: String,
    var isSelected: Boolean = false,
    var gradeValue: Int
)
