/*
 * Base for replacement spans that shrink their size and font size to fit within a bounding box.
 * The constructor stores the base values and scales them at once, with an old factor of 1.
 * updateScale recomputes the factor but rescales only when it drops, and returns true only in that
 * case. A larger factor updates scaleFactor alone, so the scaled sizes never grow back.
 */
package com.edu.ev.latex.android.span

import android.text.style.ReplacementSpan
import kotlin.math.min

abstract class ScaledReplacementSpan(baseWidth: Int, baseHeight: Int, maxWidth: Int, maxHeight: Int, baseSize: Int) : ReplacementSpan() {

    val baseWidth: Int  //原始宽度
    val baseHeight: Int //原始高度
    val baseSize: Int //原始文字大小
    var scaledWidth: Int  //缩放后宽度
    var scaledHeight: Int  //缩放后高度
    var scaledSize: Int

    var scaleFactor: Float = 1f
    var extraSpace: Int = 0

    init {
        this.baseWidth = baseWidth
        this.baseHeight = baseHeight
        this.scaledWidth = baseWidth
        this.scaledHeight = baseHeight
        this.baseSize = baseSize
        this.scaledSize = baseSize

        updateScale(maxWidth, maxHeight)
    }

    fun updateScale(maxWidth: Int, maxHeight: Int): Boolean {
        val oldFactor = scaleFactor
        scaleFactor = computeScale(baseWidth, baseHeight, maxWidth, maxHeight)
        if (oldFactor > scaleFactor) {
            scaledWidth = (baseWidth * scaleFactor).toInt()
            scaledHeight = (baseHeight * scaleFactor).toInt()
            scaledSize = (baseSize * scaleFactor).toInt()
        }
        return oldFactor > scaleFactor
    }

    private fun computeScale(imgWidth: Int, imgHeight: Int, maxWidth: Int, maxHeight: Int): Float {
        // The factor cannot exceed 1, and a maxHeight of 0 or less ignores height, e.g. a 400x200
        // base with a 300x300 box gives min(0.75, 1) = 0.75.
        return if (maxHeight <= 0) {
            min(imgWidth, maxWidth).toFloat() / imgWidth
        } else {
            min(min(imgWidth, maxWidth).toFloat() / imgWidth, min(imgHeight, maxHeight).toFloat() / imgHeight)
        }
    }
}
