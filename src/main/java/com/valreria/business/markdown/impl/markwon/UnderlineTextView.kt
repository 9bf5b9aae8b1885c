/*
 * Rules the lines in onDraw after the text is drawn, one per layout line, across the content width
 * between the paddings, and only while getDrawLine returns true.
 */
package com.valreria.business.markdown.impl.markwon

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that can rule a line under each line of its text, in the colour its subclass gives.
 */
abstract class UnderlineTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    abstract fun getDrawLine(): Boolean

    abstract fun setDrawLine(drawLine: Boolean)

    abstract fun getLineColor(): Int

    abstract fun setLineColor(lineColor: Int)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No layout exists before the first measure, so nothing is ruled then.
        val layout = layout ?: return
        if (!getDrawLine()) return
        linePaint.color = getLineColor()
        val left = totalPaddingLeft.toFloat()
        val right = (width - totalPaddingRight).toFloat()
        for (line in 0 until layout.lineCount) {
            // Each rule sits one pixel above the line's bottom edge, shifted down by the top
            // padding: a padding of 8 and a line bottom of 40 give y 47.
            val y = (totalPaddingTop + layout.getLineBottom(line)).toFloat() - 1f
            canvas.drawLine(left, y, right, y, linePaint)
        }
    }
}
