/*
 * Image entry: url is required, while imageUri, width and height may be null.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

import androidx.annotation.Keep

@Keep
data class WrongBookImageUiModel(
    val url: String,
    val imageUri: String? = null,
    val width: Int? = null,
    val height: Int? = null
)
