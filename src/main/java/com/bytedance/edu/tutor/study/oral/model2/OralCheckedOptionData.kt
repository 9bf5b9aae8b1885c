package com.bytedance.edu.tutor.study.oral.model2

/**
 * Either field may be null independently, so check each before use.
 */
data class OralCheckedOptionData(var position: Int?, var optionId: Int?)

/** The oral practice settings dialog names the same option pair CheckedOptionData. */
typealias CheckedOptionData = OralCheckedOptionData
