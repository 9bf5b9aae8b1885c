/*
 * Describes one tag cell: an optional TuringTag, an add-entry flag, and selection and editing
 * state.
 */
package com.bytedance.edu.tutor.wrongquestion

import hippo.api.common.turing_tag_common.kotlin.TuringTag

/**
 * Only tag and isAdd have defaults, so isSelected and isEditing must always be passed.
 */
data class UserLabelSubItem(
    val tag: TuringTag? = null,
    val isAdd: Boolean = false,
    var isSelected: Boolean,
    val isEditing: Boolean
)
