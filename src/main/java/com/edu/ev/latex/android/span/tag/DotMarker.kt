/*
 * Draws one filled dot centered horizontally under a text range, colored by colorSpan when it is
 * set.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ForegroundColorSpan
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class DotMarker : LineDecoration() {
    private val radius = LatexConfigUtils.dpToPxInt(LatexConfig.context, 2).toFloat()
    var colorSpan: ForegroundColorSpan? = null
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        var left2 = left
        left2 += width / 2
        // The center sits one radius below the offset line, so the dot's top edge touches it.
        val y = top + baseOffset + radius
        val oldColor = paint.color
        colorSpan?.foregroundColor?.let {
            paint.color = it
        }
        canvas.drawCircle(left2, y, radius, paint)
        // Restores the shared paint's color so that later drawing keeps the text color.
        paint.color = oldColor
    }
}
