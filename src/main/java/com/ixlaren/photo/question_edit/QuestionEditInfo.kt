/*
 * Mutable edit state of one region: a rectangle plus selection, order, deletion, merge and edit
 * flags.
 */
package com.ixlaren.photo.question_edit

import android.graphics.RectF

data class QuestionEditInfo(
    var rect: RectF = RectF(),
    var isSelected: Boolean = false,
    var xNumber: Int = 0,
    var isDelete: Boolean = false,
    var selectionOrder: Int = 0,
    var isMerging: Boolean = false,
    var isEdited: Boolean = false,
)
