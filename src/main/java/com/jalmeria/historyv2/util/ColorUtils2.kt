/*
 * Builds view backgrounds and turns hex color strings into color ints. One function returns a
 * two-color top-to-bottom gradient with only the top corners rounded. The other two return null
 * instead of throwing when the string is null or Color.parseColor rejects it, and one of them also
 * replaces the alpha channel.
 */
package com.jalmeria.historyv2.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.bytedance.edu.tutor.tools.dpToPxFloat

/**
 * 创建从上到下渐变、仅顶部两个角为圆角的 GradientDrawable。
 *
 * @param radius 顶部圆角半径，单位 dp。
 * @param startColor 渐变的起始颜色（顶部颜色）。
 * @param endColor 渐变的终止颜色（底部颜色）。
 * @return 构建好的 GradientDrawable。
 */
fun createGradientBackground(radius: Float, startColor: Int, endColor: Int): Drawable {
    return GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(startColor, endColor)
    ).apply {
        shape = GradientDrawable.RECTANGLE
        // GradientDrawable reads these eight values as x/y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so only the top two corners get the dp radius converted to
        // pixels.
        cornerRadii = floatArrayOf(
            radius.dpToPxFloat(), radius.dpToPxFloat(),
            radius.dpToPxFloat(), radius.dpToPxFloat(),
            0f, 0f, 0f, 0f
        )
    }
}

fun parseColorOrNull(colorHex: String?): Int? {
    if(colorHex == null) return null
    return runCatching { Color.parseColor(colorHex) }.getOrNull()
}

fun parseColorWithAlpha(colorHex: String?,alphaPercentage: Int?): Int? {
    if(colorHex == null) return null
    val color = runCatching { Color.parseColor(colorHex) }.getOrNull()
    return if(color == null){
        null
    }else{
        if(alphaPercentage == null){
            color
        }else{
            return runCatching{
                // The percentage is scaled to 0–255 and truncated, so 50 gives 127. The red, green
                // and blue values come from the parsed color, and any alpha it already had is
                // dropped.
                Color.argb((alphaPercentage / 100f * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))
            }.getOrNull()
        }
    }
}
