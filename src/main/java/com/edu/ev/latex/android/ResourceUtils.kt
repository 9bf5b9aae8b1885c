/*
 * Converts dp to whole pixels and looks up colors, each available as a top-level function and
 * through ResourceUtils.
 */
package com.edu.ev.latex.android

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat

/**
 * Uses the system display metrics, not a context's, and truncates: 10 dp at density 2.75 gives
 * 27.5, returned as 27.
 */
fun Number.dpToPx(): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}

internal fun getColor(colorRes: Int, context: Context): Int {
    return ResourcesCompat.getColor(context.resources, colorRes, null)
}

/** The helpers above, under the name the markdown views call them by. */
object ResourceUtils {
    fun dpToPx(value: Number): Int = value.dpToPx()

    fun getColor(colorRes: Int, context: Context): Int = com.edu.ev.latex.android.getColor(colorRes, context)
}
