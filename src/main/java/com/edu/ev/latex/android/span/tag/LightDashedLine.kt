/*
 * Draws a faint, round-capped line under a text range, pulled in by inset at each end. It reuses
 * DashedLine's path and drawing steps with its own paint.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.TextPaint
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

class LightDashedLine : WideDashedLine() {
    private val dashOn2: Float
    private val dashOff2: Float
    private val strokeWidth2: Float
    private val inset: Float

    /**
     * Runs after the DashedLine and WideDashedLine initializers, so these values replace theirs.
     * strokeWidth and baseOffset set the line's vertical position, while strokeWidth2 sets the
     * painted stroke.
     */
    init {
        dashOn2 = LatexConfigUtils.dpToPxInt(LatexConfig.context, 4).toFloat()
        dashOff2 = LatexConfigUtils.dpToPxInt(LatexConfig.context, 0).toFloat()
        strokeWidth2 = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f).toFloat()
        inset = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1f).toFloat()
        strokeWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f).toFloat()
        baseOffset = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1f).toFloat()
    }

    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        path.reset()
        path.moveTo(left + inset, top.toFloat() + baseOffset + strokeWidth / 2)
        path.lineTo(left + width - inset, top.toFloat() + baseOffset + strokeWidth / 2)
        canvas.drawPath(path, getDashPaint(paint))
    }

    /**
     * Uses dashOn2 and dashOff2 instead of the inherited dash values. The fixed color replaces the
     * text paint's color, and round caps extend each dash by half the stroke at both ends.
     */
    override fun getDashPaint(paint: Paint): Paint {
        if (dashPaint == null) {
            dashPaint = TextPaint(paint).apply {
                color = Color.parseColor("#1F161823")
            }
            dashPaint?.style = Paint.Style.STROKE
            dashPaint?.pathEffect = DashPathEffect(floatArrayOf(dashOn2, dashOff2), 0f)
            dashPaint?.strokeWidth = strokeWidth2
            dashPaint?.strokeCap = Paint.Cap.ROUND
        }
        return dashPaint!!
    }
}
