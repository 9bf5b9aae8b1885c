/*
 * Draws plain String text itself so that every line except the last is stretched to fill the
 * view's width, with both left and right edges lined up. onDraw reuses the line breaks and
 * baselines that the base TextView already computed. It measures each line's natural width and
 * hands it to drawJustifiedLine, which spreads the leftover width evenly between the characters.
 * Other text types, such as styled Spanned text, fall back to the normal TextView drawing.
 * setTextColor keeps the paint's color in step, because the custom drawing uses that paint
 * directly.
 */
package com.edu.tutor.guix.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.frameworks.apm.trace.MethodCollector

class AlignTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * When true and the text fits on one line, that line is justified; otherwise a lone line
     * counts as the last line and is drawn unstretched.
     */
    private var justifySingleLine = false // default false
    /**
     * The custom onDraw draws with paint, so the color must be copied there or it would not show.
     */
    override fun setTextColor(color: Int) {
        MethodCollector.i(842)
        super.setTextColor(color)
        paint.color = color
        MethodCollector.o(842)
    }

    override fun onDraw(canvas: Canvas) {
        MethodCollector.i(930)
        val text = text
        // Drawing substrings would lose spans, so only plain Strings take the custom path.
        if (text !is String) {
            super.onDraw(canvas)
            MethodCollector.o(930)
            return
        }
        val layout: Layout = layout
        for (i in 0 until layout.lineCount) {
            // 字符串的基准线位置
            val lineBaseline = layout.getLineBaseline(i) + paddingTop
            // 每一行的字符串起始位置
            val lineStart = layout.getLineStart(i)
            // 每一行的字符串结束位置
            val lineEnd = layout.getLineEnd(i)
            if (justifySingleLine && layout.lineCount == 1) {
                val lineString = text.substring(lineStart, lineEnd)
                drawJustifiedLine(
                    canvas,
                    lineString,
                    lineBaseline.toFloat(),
                    StaticLayout.getDesiredWidth(
                        text,
                        lineStart,
                        lineEnd,
                        paint
                    )
                )
            } else if (i != layout.lineCount - 1) {
                val lineString = text.substring(lineStart, lineEnd)
                drawJustifiedLine(
                    canvas,
                    lineString,
                    lineBaseline.toFloat(),
                    StaticLayout.getDesiredWidth(
                        text,
                        lineStart,
                        lineEnd,
                        paint
                    )
                )
            } else {
                // 最后一行文字，直接画出来
                val lineString = text.substring(lineStart)
                // substring(lineStart) runs to the end of the text, so any trailing characters are
                // drawn as well.
                canvas.drawText(lineString, paddingLeft.toFloat(), lineBaseline.toFloat(), paint)
            }
        }
        MethodCollector.o(930)
    }

    /**
     * Each character starts at paddingLeft and moves right by its own width plus an equal spacing,
     * where spacing = (measuredWidth − lineLength − paddings) / (length − 1). For example, with
     * width 300, padding 10 on each side, a natural width of 250 and 6 characters, the spacing is
     * 30/5 = 6, so the last character ends at 290, the right content edge.
     */
    private fun drawJustifiedLine(canvas: Canvas, string: String, baseline: Float, lineLength: Float) {
        MethodCollector.i(977)
        val length = string.length
        if (length == 0) {
            MethodCollector.o(977)
            return
        } else {
            var x = paddingLeft.toFloat()
            // A trailing '\n' marks the end of a paragraph, so that line stays ragged; requiring
            // more than one character also keeps the divisor length − 1 above zero.
            val endWithLineBreak = string[string.length - 1] == '\n'
            // 以换行符结尾或只有一个字符时，不进行左右对齐
            if (!endWithLineBreak && length - 1 != 0) {
                // 计算空余空间
                val spacing =
                    ((measuredWidth - lineLength - paddingLeft - paddingRight) / (length - 1)).toFloat()
                for (i in 0 until length) {
                    val char = string[i].toString()
                    val charLength = StaticLayout.getDesiredWidth(char, paint)
                    canvas.drawText(char, x, baseline, paint)
                    x += charLength + spacing
                }
                MethodCollector.o(977)
                return
            } else {
                // Unjustified lines are drawn whole at the left padding.
                canvas.drawText(string, x, baseline, paint)
                MethodCollector.o(977)
                return
            }
        }
    }
}
