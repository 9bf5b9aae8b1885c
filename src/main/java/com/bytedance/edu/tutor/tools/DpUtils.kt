package com.bytedance.edu.tutor.tools

/**
 * Dp to pixel conversions for callers that use an object instead of the Number extensions.
 */
object DpUtils {
    fun toPx(dp: Number): Int = dp.dpToPx()
}
