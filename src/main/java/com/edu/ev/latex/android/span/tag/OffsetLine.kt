/*
 * Draws a solid line raised by offset. If dpToPxInt gives baseOffset 2, stroke 3 and offset 5, its
 * center lands 1.5 px above top. The stroke width stays set on the passed paint.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class OffsetLine : LineDecoration() {
    private var strokeWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f) + 0f
    private var offset = LatexConfigUtils.dpToPxInt(LatexConfig.context, 2.5f) + 0f
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        paint.strokeWidth = strokeWidth
        val y = top + baseOffset + strokeWidth / 2 - offset
        canvas.drawLine(left, y, left + width, y, paint)
    }
}
