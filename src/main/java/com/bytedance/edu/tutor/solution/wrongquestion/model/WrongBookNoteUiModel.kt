/*
 * Note content: optional text and time description, plus images defaulting to an empty list.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

import androidx.annotation.Keep

@Keep
data class WrongBookNoteUiModel(
    val text: String? = null,
    val images: List<WrongBookImageUiModel> = emptyList(),
    val timeDesc: String? = null,
)
