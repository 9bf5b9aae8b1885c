/*
 * Draws a dashed horizontal line under a text range, using a stroke paint built lazily from the
 * first text paint it receives.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import com.edu.ev.latex.config.LatexConfig
import com.edu.ev.latex.config.LatexConfigUtils

open class DashedLine : LineDecoration() {
    var dashPaint: Paint? = null
    var strokeWidth = LatexConfigUtils.dpToPxInt(LatexConfig.context, 1.5f).toFloat()
    var dashOn = LatexConfigUtils.dpToPxInt(LatexConfig.context, 2).toFloat()
    var dashOff = LatexConfigUtils.dpToPxInt(LatexConfig.context, 2).toFloat()
    val path = Path()
    override fun draw2(canvas: Canvas, left: Float, top: Int, width: Float, text: String, paint: Paint) {
        path.reset()
        // Offsets by half the stroke so that the line's top edge sits baseOffset below top.
        path.moveTo(left, top.toFloat() + baseOffset + strokeWidth / 2)
        path.lineTo(left + width, top.toFloat() + baseOffset + strokeWidth / 2)
        canvas.drawPath(path, getDashPaint(paint))
    }

    /**
     * Built once and cached, so later changes to dashOn, dashOff, strokeWidth or the passed
     * paint's color do not affect it. Subclass init values therefore take effect only because they
     * are set before the first draw.
     */
    open fun getDashPaint(paint: Paint): Paint {
        if (dashPaint == null) {
            dashPaint = TextPaint(paint)
            dashPaint?.style = Paint.Style.STROKE
            dashPaint?.pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f)
            dashPaint?.strokeWidth = strokeWidth
        }
        return dashPaint!!
    }
}
