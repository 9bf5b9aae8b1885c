/*
 * Converts dp values to pixels using Resources.getSystem() display metrics rather than an
 * Activity's resources, so app-level density overrides are not reflected. The Int variants
 * truncate the float result. The top-level functions and DimensionUtils are plain-call entry
 * points that delegate to the extension functions.
 */
package com.bytedance.edu.tutor.tools

fun Number.dpToPx(): Int {
    // toInt() truncates toward zero: 10 dp at density 2.625 gives 26.25, returned as 26.
    val px = android.util.TypedValue.applyDimension(
        android.util.TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        android.content.res.Resources.getSystem().displayMetrics
    ).toInt()
    return px
}

fun Number.dpToPxFloat(): Float {
    val px = android.util.TypedValue.applyDimension(
        android.util.TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        android.content.res.Resources.getSystem().displayMetrics
    )
    return px
}

@JvmName("dpToPxOf")
fun dpToPx(value: Number): Int = value.dpToPx()

@JvmName("dpToPxFloatOf")
fun dpToPxFloat(value: Number): Float = value.dpToPxFloat()

/** The same conversions for callers that reach them through the object. */
object DimensionUtils {
    fun dpToPx(value: Number): Int = value.dpToPx()

    // Alias of dpToPx with identical behavior.
    fun toPx(value: Number): Int = value.dpToPx()
}
