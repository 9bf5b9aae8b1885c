/*
 * Draws a wavy line across a text range as pairs of quadratic curves, each pair spanning one
 * period of segments times wavelength pixels, raised by offset. The paint copies only the text
 * color.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class WaveLine(val offset: Float = 0f) : LineDecoration() {
    private var lineWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f) + 0f
    private var segments = 2
    private var wavelength = 12f // 直线方向波动长度
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        val path = Path()
        val solidPaint = Paint()
        solidPaint.isAntiAlias = true
        solidPaint.color = paint.color
        solidPaint.strokeWidth = lineWidth
        solidPaint.style = Paint.Style.STROKE
        // Draw the wave as a series of quadratic Bezier curves
        var i = 0
        // With wavelength 12 and segments 2, a period is 24. For a width of 30, period 0 is drawn
        // whole; then period 1's first half is clamped to end at 30 and the loop breaks.
        while (i * wavelength * segments < width) {
            // Starting point for the next quadratic Bezier curve
            path.moveTo(
                left + segments * wavelength * i, top - 2f
                        - offset
            )
            var endHalfX = left + segments * wavelength * i + wavelength / 2 * segments
            if (endHalfX > left + width) endHalfX = left + width
            // The first half dips below the base y toward its control point. The second half rises
            // toward a control point above it and ends where the next period's moveTo begins.
            path.quadTo(
                left + segments * wavelength * i + segments * 2.toFloat(),  // control point
                top + segments * 2.toFloat() - offset,  // control point
                endHalfX,  // end point
                top - 2f - offset
            )
            if (endHalfX >= left + width) {
                break
            }
            var endAllX = left + segments * wavelength * i + segments * wavelength
            if (endAllX > left + width) endAllX = left + width
            path.quadTo(
                left + segments * wavelength * i + wavelength * 3 / 4 * segments,  // control point
                top - segments * 6.toFloat() - offset,  // control point
                endAllX,
                top - 2f - offset
            )
            i++
        }
        canvas.drawPath(path, solidPaint)
    }
}
