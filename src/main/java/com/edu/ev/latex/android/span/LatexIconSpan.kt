/*
 * Draws a LaTeX icon inline as a replacement span. getSize and draw both read the parent's scaled
 * sizes, so the line space reserved matches where the icon is painted.
 */
package com.edu.ev.latex.android.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.withSave
import com.edu.onetex.latex.graphic.Graphics2D
import com.edu.onetex.latex.icon.LaTeXIcon

open class LatexIconSpan(
    val icon: LaTeXIcon, context: Context,
    baseSize: Int, val baseline: Int
) : ScaledReplacementSpan(icon.width, icon.height, baseSize, baseline, icon.iconDepth) {

    private val graphics = Graphics2D(context)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    override fun draw(
        canvas: Canvas, text: CharSequence,
        start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int,
        paint: Paint
    ) {
        canvas.withSave {
            // The canvas differs per call, so Graphics2D is rebound to it each time. withSave
            // undoes the translate afterwards.
            graphics.canvas = this
            icon.foreground = icon.latexParam.foregroundColor
            this@LatexIconSpan.paint.color = baseline
            drawRect(x, top.toFloat(), x + scaledWidth, bottom.toFloat(), this@LatexIconSpan.paint)
            // Moves the origin to the icon's top. With scaledHeight 40 and scaledSize 10, it lands
            // 30 above the baseline y, which matches the ascent getSize reports.
            translate(x, (y - scaledHeight + scaledSize).toFloat())
            icon.paintIcon(graphics, 0, 0)
        }
    }

    override fun getSize(
        paint: Paint, text: CharSequence,
        start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        fm?.apply {
            ascent = -(scaledHeight - scaledSize)
            top = -(scaledHeight - scaledSize)
            bottom = scaledSize
            descent = scaledSize
        }
        return scaledWidth
    }
}
