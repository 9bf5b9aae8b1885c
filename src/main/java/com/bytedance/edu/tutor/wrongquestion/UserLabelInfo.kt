/*
 * Holds a titled TuringTag label list, the selected label ids, and a mutable editing flag.
 */
package com.bytedance.edu.tutor.wrongquestion

import hippo.api.common.turing_tag_common.kotlin.TuringTag

/**
 * selectLabelIds is non-null even when labels is null.
 */
data class UserLabelInfo(
    val title: String?,
    val labels: List<TuringTag>?,
    val selectLabelIds: List<Long>,
    var isEditing: Boolean
)
