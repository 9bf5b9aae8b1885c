/*
 * Mutable state for one star: id, text and colour, selection, pixel size and drawable, with size
 * defaulting to TutorStarDefaults.defaultSize.
 */
package com.bytedance.edu.tutor.feedback

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class TutorStarItem(
    var id: Int = 0,
    var text: String = "",
    @ColorRes var textColorRes: Int = R.color.c_FB9230,
    var isSelected: Boolean = false,
    var size: Int = TutorStarDefaults.defaultSize,
    @DrawableRes var startRes: Int = R.drawable.feedback_star_empty
)
