/*
 * Converts dp to pixels with the system display metrics and reads string and color resources. The
 * extension properties, the extension functions and the UiUtils object all route to the same two
 * conversions.
 */
package com.edu.tutor.guix.style

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog

/**
 * description:尺寸转换与字符串资源工具
 */

fun Number.dpToPx(): Int {
    // Resources.getSystem() supplies the system display metrics rather than those of a given
    // Context. toInt truncates: 3 dp at density 1.5 gives 4.5, which becomes 4.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}

fun Number.toPx(): Int = dpToPx()

fun Number.dpToPxFloat(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    )
}

fun getResString(@StringRes id: Int): String {
    // When no context is available, logs the id and returns an empty string instead of throwing.
    return AppContext.getContext()?.getString(id)
        ?: "".also { ALog.e("UiUtils", "$id toResString: context is null") }
}

fun Number.dp2px(): Int = dpToPx()

fun Number.dpSize(): Int = dpToPx()

val Number.UI: Int get() = dpToPx()

val Number.UIFloat: Float get() = dpToPxFloat()

val Number.dp: Int get() = dpToPx()

val Number.dpF: Float get() = dpToPxFloat()

/** Java-style entry point for the conversions above, as callers write `UiUtils.dpToPx(8f)`. */
object UiUtils {
    // The object methods delegate to the extensions, so Java callers get the same truncation.
    fun dpToPx(value: Number): Int = value.dpToPx()

    fun dp(value: Number): Int = value.dpToPx()

    fun dpToPxFloat(value: Number): Float = value.dpToPxFloat()

    fun getResString(@StringRes id: Int): String = com.edu.tutor.guix.style.getResString(id)

    fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}
