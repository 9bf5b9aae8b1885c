package com.bytedance.edu.tutor.feedback

/**
 * The default builds a new empty list for each instance, so instances never share items.
 */
data class StarItemEntity(val starItems: MutableList<TutorStarItem> = mutableListOf())
