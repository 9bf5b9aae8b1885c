/*
 * Helpers for string suffixes and density-based dp to pixel conversion.
 */
package com.edu.ev.latex.config

import android.content.Context
import kotlin.math.floor

/**
 * 字符串与尺寸转换工具
 */


fun String.appendSuffix(suffix: String): String {
    return if (endsWith(suffix)) this else this + suffix
}

fun Context.dpToPx(dpValue: Float): Float {
    // The added 0.5 makes dpToPxInt's floor round to nearest: 1.3 dp at density 2 gives 3.1,
    // floored to 3.
    return dpValue * (resources.displayMetrics.density) + 0.5f
}

fun Context.dpToPxInt(value: Number): Int {
    return floor(dpToPx(value.toFloat())).toInt()
}

/** The callers' form of the conversions above: LatexConfigUtils.dpToPxInt(context, dp). */
object LatexConfigUtils {
    fun dpToPxInt(context: Context, value: Number): Int = context.dpToPxInt(value)
}
