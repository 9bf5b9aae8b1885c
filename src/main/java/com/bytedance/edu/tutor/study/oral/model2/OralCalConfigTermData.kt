package com.bytedance.edu.tutor.study.oral.model2

/**
 * The list can be reassigned whole; equals compares its elements too.
 */
data class OralCalConfigTermData(val title: String, var termOptionWrapList: List<TermOptionWrap>): OralConfigData

/** The oral practice settings screen names this row TermConfigData. */
typealias TermConfigData = OralCalConfigTermData
