/*
 * Holds the values read from a block's styled attributes and turns the aspect-ratio text into a
 * number. readAttributes fills every field from one TypedArray and then recycles it, so that call
 * must be the last use of the array. withAspectRatio calls back only when the stored text parses
 * to a positive ratio.
 */
package com.bytedance.edu.tutor.widget.skeleton

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.util.getColorAttr
import com.bytedance.edu.tutor.util.getDimensionAttr
import com.bytedance.edu.tutor.util.getIntAttr
import com.bytedance.edu.tutor.util.getStringAttr

class BlockAttributes {
    var color: Int = 0
    var cornerRadius: Float = 0f
    var animationDuration: Int = 0
    var aspectRatio: String = ""
    var strokeColor: Int = 0
    var strokeWidth: Float = 0f
    var gradientStart: Int = 0
    var gradientEnd: Int = 0

    fun readAttributes(context: Context, ta: TypedArray) {
        ta.apply {
            // Each index is a position in the attribute array the caller obtained; only color
            // falls back to a color resource, the rest fall back to zero, empty or transparent.
            color = getColorAttr(2, ContextCompat.getColor(context, 2131099855))
            cornerRadius = getDimensionAttr(3, 0f)
            animationDuration = getIntAttr(7, 0)
            aspectRatio = getStringAttr(4, "")
            strokeColor = getColorAttr(0, Color.TRANSPARENT)
            strokeWidth = getDimensionAttr(1, 0f)
            gradientStart = getColorAttr(6, Color.TRANSPARENT)
            gradientEnd = getColorAttr(5, Color.TRANSPARENT)
            recycle()
        }
    }

    fun withAspectRatio(block: (ratio: Float) -> Unit) {
        // Empty text, text that is not digits-colon-digits, or a zero side returns without calling
        // block; "16:9" calls it with about 1.778, while "0:9" or "16/9" do nothing.
        val ratioStr = aspectRatio.takeIf { it.isNotEmpty() } ?: return
        // 支持类似 16:9 的格式
        if (!ratioStr.matches(Regex("\\d+:\\d+"))) {
            return
        }
        val parts = ratioStr.split(":")
        val width = parts.getOrNull(0)?.toIntOrNull() ?: return
        val height = parts.getOrNull(1)?.toIntOrNull() ?: return
        if (width > 0 && height > 0) {
            block.invoke(width.toFloat() / height)
        }
    }
}
