package com.bytedance.edu.tutor.study.oral.model2

/**
 * The selected topic on the oral practice settings screen: its group index and its scroll offset
 * inside that group.
 */
data class OralOptionList(val groupPosition: Int, val childPositionOffset: Int)
