/*
 * Draws an emphasis dot under each character of a text range, skipping the space-like characters
 * listed in skipChars.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint

class EmphasisDotDecoration : LineDecoration() {
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        val radius = paint.measureText("i") * 0.75f / 2
        val y = radius + top + baseOffset
        for ((index, c) in text.toCharArray().withIndex()) {
            // The center x is the width of the preceding characters plus half of this one, so the
            // dots follow proportional spacing. The radius is three eighths of the width of an
            // "i".
            val middleX = left + paint.measureText(text, 0, index) + paint.measureText(c.toString()) / 2
            if (c.toInt() in skipChars) continue
            canvas.drawCircle(middleX, y, radius, paint)
        }
    }

    companion object {
        val skipChars = arrayOf(
            32,  // 普通空格
            160,  // 不间断空格
            8194,  // 半方大的空白
            8195,  // 全角空格
            8201,  // 窄空格
            8204,  // 零宽不连字
            8205 // 零宽连字
        )
    }
}
