/*
 * Groups GradeContent options under a title; selection state lives on each option.
 */
package com.bytedance.edu.tutor.login.itemdata

data class GradeSelectionData(
    val gradeTitle: String,
    val contentList: List<GradeContent>
)
