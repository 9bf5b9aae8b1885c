/*
 * Shows quoted text with a close icon, and converts rich spannable text into a plain single-line
 * string. toPlainString visits the image-type spans in order of their start position. It copies
 * the plain text between them and replaces each span with LaTeX in dollar signs or a picture
 * placeholder.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.edu.tutor.solution.R
import com.bytedance.edu.tutor.system.assortImageSpans
import com.bytedance.edu.tutor.tools.click
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.span.ExerciseImageSpan
import com.edu.ev.latex.android.span.FormulaImageSpan

class InputBarQuoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Null input yields an empty string. Only spans whose class is in assortImageSpans are
         * replaced; text under any other span is copied unchanged.
         */
        fun toPlainString(spannable: Spannable?): String {
            if (spannable == null) return ""
            val spansList = mutableListOf<Any>()
            var lastIndex = 0

            val length = spannable.length
            val list = spannable.getSpans(0, length, Any::class.java)

            list.forEach {
                if (it.javaClass in assortImageSpans) {
                    spansList.add(it)
                }
            }

            // The gap copying below relies on ascending start positions. Out of order, lastIndex
            // could pass a later span and lose text.
            val sortedList = spansList.sortedBy { spannable.getSpanStart(it) }
            val stringBuilder = StringBuilder()

            sortedList.forEach {
                val start = spannable.getSpanStart(it)
                val end = spannable.getSpanEnd(it)

                // Copies only a real gap. For "a+X=b" with a span over X at 2..3, "a+" is copied,
                // then the replacement, and lastIndex becomes 3.
                if (start > lastIndex) {
                    stringBuilder.append(
                            spannable.subSequence(
                                    lastIndex,
                                    start
                            )
                    )
                }

                // A listed span matched by no branch adds nothing, and so does an a.c_2 span whose
                // a.c is not 0. Either way its covered text is still skipped, because lastIndex
                // moves to its end.
                when (it) {
                    is FormulaImageSpan -> stringBuilder.append("$" + it.latex + "$")
                    is io.noties.markwon.ext.a.c_2 -> {
                        if (it.a.c == 0) {
                            stringBuilder.append("$" + it.a.f + "$")
                        }
                    }
                    is io.noties.markwon.ext.a.i -> stringBuilder.append("$" + it.b.f + "$")
                    is io.noties.markwon.image.AsyncDrawableSpan,
                    is ExerciseImageSpan -> stringBuilder.append("[图片]")
                }

                lastIndex = end
            }
            // Copies any text after the last span. With no image spans at all, this copies the
            // whole text.
            if (lastIndex < spannable.length) {
                // append end remaining string
                stringBuilder.append(
                        spannable.subSequence(
                                lastIndex,
                                spannable.length
                        )
                )
            }

            // Only "\n" characters are removed, so the result is one line.
            return stringBuilder.toString().replace("\n", "")
        }
    }

    init {
        MethodCollector.i(46489)
        inflate(context, R.layout.solution_input_quote_layout, this)
        MethodCollector.o(46489)
    }

    /**
     * Sets the quote text and binds the close tap on each call. A null onClose makes the tap do
     * nothing.
     */
    fun showQuote(text: String?, onClose: (() -> Unit)?) {
        MethodCollector.i(46561)
        val tvQuote = findViewById<TextView>(R.id.tv_quote)
        tvQuote?.text = text
        val ivClose = findViewById<ImageView>(R.id.quote_cancel_icon)
        ivClose.click { onClose?.invoke() }
        MethodCollector.o(46561)
    }

}
