/*
 * Holds an optional table border colour; null means no colour is given.
 */
package com.edu.ev.latex.android.markdown

import androidx.annotation.ColorInt

data class TableStyle(
    @ColorInt val borderColor: Int?,
)
