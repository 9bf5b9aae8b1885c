/*
 * Pairs a measure step, which returns an Int for the text from start to end, with a draw step that
 * paints the same range on a canvas. Both steps receive the same CitationInfo.
 */
package com.valreria.business.markdown.api.span

import android.graphics.Canvas
import android.graphics.Paint
import io.noties.markwon.core.MarkwonTheme

interface SpanRenderer {
    fun measure(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?,
        citation: SpanRendererHolder.CitationInfo
    ): Int

    fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        lineTop: Int,
        baseline: Int,
        lineBottom: Int,
        paint: Paint,
        workPaint: Paint,
        layout: MarkwonTheme,
        citation: SpanRendererHolder.CitationInfo,
        progress: Float
    )

    companion object SpanRendererHolder {
        // Holds a citation's content string and URL; as a data class it compares by value.
        public data class CitationInfo(val content: String, val url: String)
    }
}
