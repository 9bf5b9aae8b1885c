/*
 * Draws every added decoration under each text line it overlaps, clipping its range to that line
 * and taking x positions from the TextView's layout.
 */
package com.edu.ev.latex.android.span.tag

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan
import android.widget.TextView
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

class LineDecorationSpan(view: TextView) : LineBackgroundSpan {
    private val viewRef = WeakReference(view)
    private val lines = arrayListOf<LineDecoration>()
    override fun drawBackground(
        canvas: Canvas, paint: Paint,
        left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence, start: Int, end: Int, lineNum: Int
    ) {
        // The view is held weakly so the span does not keep it alive; nothing is drawn once the
        // view or its layout is gone.
        val layout = viewRef.get()?.layout ?: return
        for (line in lines) {
            if (line.updateScale(start, end - 1)) {
                val tempStart = max(start, line.start)
                val tempEnd = min(end, line.end + 1)
                val tempLeft = left + layout.getPrimaryHorizontal(tempStart)
                val tempText = text.subSequence(tempStart, tempEnd).toString()
                // A width of zero or less, as when tempEnd's x is reported on the following line,
                // falls back to the line width left after tempLeft.
                var tempWidth = layout.getPrimaryHorizontal(tempEnd) - left - tempLeft
                if (tempWidth <= 0) {
                    tempWidth = layout.getLineWidth(layout.getLineForOffset(tempStart)) - left - tempLeft
                }
                // Decorations receive the font's descent line as their top.
                line.draw2(canvas, tempLeft, baseline + paint.fontMetricsInt.descent, tempWidth, tempText, paint)
            }
        }
    }

    fun addLine(line: LineDecoration) {
        lines.add(line)
    }
}
