/*
 * Draws a rounded title background across the layout width, only on the line whose start offset
 * equals startIndex. That shape has rounded top corners and is outlined along its left, top and
 * right edges. Every line is indented by the theme's block margin, and text metrics and colors are
 * left unchanged.
 */
package com.valreria.business.markdown.impl.markwon.codeblocktitle

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.text.Layout
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.MetricAffectingSpan
import com.valreria.business.markdown.impl.common.utils.dpToPx
import io.noties.markwon.core.MarkwonTheme

/**
 * This class draws the rounded background and border for Table title
 */
internal class TableTitleSpan(
    private val theme: MarkwonTheme,
    private val radius: Float,
    private val fillColor: Int,
    private val startIndex: Int?,
    private val strokeColor: Int
) : MetricAffectingSpan(), LeadingMarginSpan {
    private val bounds = Rect()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Each line gets the same indent, whether or not it is the first.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return theme.blockMargin
    }



    /**
     * These two overrides are empty, so the span changes no font size, style or color.
     */
    override fun updateMeasureState(textPaint: TextPaint) {
    }

    override fun updateDrawState(paint: TextPaint) {
    }

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // An empty range draws nothing.
        if(start == end)
            return

        fillPaint.style = Paint.Style.FILL
        val width = layout.width

        val startX: Int
        val endX: Int
        // For right-to-left text the shape ends at x: with x=1080 and width=1000 it spans 80 to
        // 1080.
        if (dir > 0) {
            startX = x
            endX = width
        } else {
            startX = x - width
            endX = x
        }
        val wi = endX - startX;
        val strokeWidthPx: Int = 0.5.dpToPx()
        // Only the line where the title starts gets the background
        if(startIndex != null && start == startIndex) {
            // Height of the straight sides below the corners: top=0, bottom=60, radius=12 gives
            // 48.
            val d = bottom - top - radius



            // Straight top length between the two corners: 1000 wide with radius 12 gives 976.
            val wwwww = wi - radius * 2




            // Fill outline runs clockwise from the top-left corner's end, so only the top corners
            // are rounded.
            val path2 = Path();
            path2.moveTo(startX + radius, top.toFloat())
            path2.rLineTo(wwwww, 0f)
            path2.rQuadTo(radius, 0f, radius, radius)
            path2.rLineTo(0f,  d)
            path2.rLineTo(-wi.toFloat(), 0f)
            path2.rLineTo(0f, -d)
            path2.rQuadTo(0f, -radius, radius, -radius);
            path2.close()
            fillPaint.color = fillColor
            canvas.drawPath(path2, fillPaint)


            // The stroke path starts at the bottom-left and stays open, so no bottom edge is
            // drawn.
            var path3 = Path();
            strokePaint.color = strokeColor
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidthPx.toFloat()
            path3.moveTo(startX.toFloat(), bottom.toFloat())
            path3.rLineTo(0f, -d)
            path3.rQuadTo(0f, -radius, radius, -radius)
            path3.rLineTo(wwwww, 0f)
            path3.rQuadTo(radius, 0f, radius, radius)
            path3.rLineTo(0f, d)

            canvas.drawPath(path3, strokePaint)
        }
    }


}
