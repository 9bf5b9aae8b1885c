/*
 * Reserves space for a fixed-size replacement in a line of text. getSize and draw both get their
 * vertical placement from computeAscent, so the space measured and the area painted line up.
 * getSize sets the font metrics to the box's top and bottom so that the line grows to fit it. draw
 * fills the whole line height across the span's width, then draws a bitmap if the drawable holds
 * one. Only subclasses can create it, through the protected constructor.
 */
package com.edu.ev.latex.android.markdown.a

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.span.ScaledReplacementSpan
import com.ss.android.agilelogger.ALog

/**
 * 先绘制背景色，再把位图绘制到垂直居中的区域内
 */
internal open class PlaceholderSpan protected constructor() : ScaledReplacementSpan(0, 0, 0, 0, 0) {

    private var drawable: Drawable? = null

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        MethodCollector.i(710)
        // With no metrics to update, only the width is reported and the line height stays
        // unchanged.
        if (fm == null) {
            MethodCollector.o(710)
            return scaledWidth
        }

        val fmi: Paint.FontMetricsInt = paint.fontMetricsInt
        val ascent: Int = computeAscent(fmi)
        val descent = ascent + scaledHeight

        fm.ascent = ascent
        fm.top = ascent
        fm.descent = descent
        fm.bottom = descent
        MethodCollector.o(710)
        return scaledWidth
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        MethodCollector.i(817)
        try {
            val fmi: Paint.FontMetricsInt = paint.fontMetricsInt
            val ascent: Int = computeAscent(fmi)
            val levTop = y + ascent
            // The bitmap box starts at the baseline plus the computed ascent, which matches the
            // metrics reported by getSize.
            val dst = Rect(
                x.toInt(),
                levTop,
                x.toInt() + scaledWidth,
                levTop + scaledHeight
            )
            Paint().apply {
                color = extraSpace
            }.let {
                // This fills from the line's top to its bottom, not just the bitmap box, using
                // extraSpace as the colour.
                canvas.drawRect(x, top.toFloat(), x + scaledWidth, bottom.toFloat(), it)
            }

            val levBitmap = (drawable as? BitmapDrawable)?.bitmap
            levBitmap?.let {
                canvas.drawBitmap(it, null, dst, paint)
            }
        } catch (e: Exception) {
            ALog.i("LESSON_TAG_QUESTION_RENDER", "draw err: ${e.message}")
        }
        MethodCollector.o(817)
    }

    private fun computeAscent(fmi: Paint.FontMetricsInt): Int {
        // This centres scaledHeight on the font box and then shifts it by scaledSize. Example:
        // with ascent -20, descent 5, scaledHeight 40 and scaledSize 0, offset is -15/2 = -7
        // (truncated toward zero). That gives an ascent of -27 and a descent of 13.
        val offset = (fmi.descent - fmi.ascent - scaledHeight) / 2
        return fmi.ascent + offset + scaledSize
    }
}
