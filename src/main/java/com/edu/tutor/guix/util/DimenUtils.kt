package com.edu.tutor.guix.util

import com.edu.tutor.guix.style.dpToPx

/** Dimension helpers: a dp value in whole pixels of the current display. */
object DimenUtils {
    fun dp(value: Number): Int = value.dpToPx()
}
