/*
 * Draws two parallel horizontal lines under a text range, spaced gap apart from center to center.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class DoubleLine : LineDecoration() {
    private var strokeWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f) + 0f
    private var gap = LatexConfigUtils.dpToPxInt(LatexConfig.context, 2f) + 0f
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        // Sets the stroke width on the passed paint and leaves it set; the color stays the paint's
        // own.
        paint.strokeWidth = strokeWidth
        val y = top + baseOffset + strokeWidth / 2
        val right = left + width
        canvas.drawLine(left, y, right, y, paint)
        canvas.drawLine(left, y + gap, right, y + gap, paint)
    }
}
