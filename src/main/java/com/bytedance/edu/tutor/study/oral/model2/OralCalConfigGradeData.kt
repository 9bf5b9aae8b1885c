package com.bytedance.edu.tutor.study.oral.model2

/**
 * Only the list reference is replaceable; equality compares title and list contents.
 */
data class OralCalConfigGradeData(val title: String, var gradeOptionWrapList: List<GradeOptionWrap>): OralConfigData

/** The oral practice settings screen names this row GradeConfigData. */
typealias GradeConfigData = OralCalConfigGradeData
