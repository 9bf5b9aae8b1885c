// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex.icon): a formula laid out plainly as its source
// text on one line, measured and painted with a text paint of the formula's text size.
package com.edu.onetex.latex.icon

import android.graphics.Paint
import androidx.core.graphics.Insets
import com.edu.onetex.latex.LaTeXParam
import com.edu.onetex.latex.graphic.Graphics2D
import kotlin.math.ceil

class LaTeXIcon(val text: String, val latexParam: LaTeXParam) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = latexParam.height.value }
    private var insets: Insets = Insets.NONE

    var foreground: Int = latexParam.foregroundColor

    /** What is read aloud for the formula: its source text. */
    val speechText: String get() = text

    val width: Int get() = insets.left + ceil(paint.measureText(text)).toInt() + insets.right

    val height: Int get() = insets.top + ceil(paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt() + insets.bottom

    /** The part of the height below the baseline. */
    val iconDepth: Int get() = ceil(paint.fontMetrics.descent).toInt() + insets.bottom

    fun setInsets(insets: Insets) {
        this.insets = insets
    }

    /** The formula cut into pieces that each fit the width it may take, in order; a narrow width keeps one character a piece. */
    fun split(): List<LaTeXIcon> {
        val maxWidth = latexParam.width.value - insets.left - insets.right
        if (maxWidth <= 0 || width <= latexParam.width.value) return listOf(this)
        val pieces = ArrayList<LaTeXIcon>()
        var start = 0
        while (start < text.length) {
            val count = paint.breakText(text, start, text.length, true, maxWidth, null).coerceAtLeast(1)
            pieces.add(LaTeXIcon(text.substring(start, start + count), latexParam).also { it.setInsets(insets) })
            start += count
        }
        return pieces
    }

    /** Paints the source text with its top-left corner at (x, y). */
    fun paintIcon(graphics: Graphics2D, x: Int, y: Int) {
        paint.color = foreground
        graphics.canvas?.drawText(text, (x + insets.left).toFloat(), y + insets.top - paint.fontMetrics.ascent, paint)
    }
}
