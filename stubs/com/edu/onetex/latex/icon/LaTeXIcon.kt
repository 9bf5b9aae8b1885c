// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex.icon): a formula laid out plainly as its source
// text on one line, measured and painted with a text paint.
package com.edu.onetex.latex.icon

import android.graphics.Paint
import com.edu.onetex.latex.LaTeXParam
import com.edu.onetex.latex.graphic.Graphics2D
import kotlin.math.ceil

class LaTeXIcon(val latexParam: LaTeXParam, textSize: Float) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.textSize = textSize }

    var foreground: Int = latexParam.foregroundColor

    val width: Int get() = ceil(paint.measureText(latexParam.latex)).toInt()

    val height: Int get() = ceil(paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt()

    /** The part of the height below the baseline. */
    val iconDepth: Int get() = ceil(paint.fontMetrics.descent).toInt()

    /** Paints the source text with its top-left corner at (x, y). */
    fun paintIcon(graphics: Graphics2D, x: Int, y: Int) {
        paint.color = foreground
        graphics.canvas?.drawText(latexParam.latex, x.toFloat(), y - paint.fontMetrics.ascent, paint)
    }
}
