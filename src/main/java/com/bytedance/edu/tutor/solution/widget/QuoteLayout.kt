/*
 * Shows a quoted message with a cancel icon, and offers toPlainText to flatten rich text into one
 * line. bindQuote sets the text and wires the icon to the caller's callback. toPlainText walks the
 * recognised spans in start order, copying plain text between them and replacing each span's range
 * with a text form.
 */
package com.bytedance.edu.tutor.solution.widget

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.system.getSpanClasses
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.ev.latex.android.span.CustomImageSpan
import com.edu.ev.latex.android.span.TexPlaceHolder

class QuoteLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attributeSet, defStyle) {

    private var viewCache = mutableMapOf<Int, View?>()

    // Looks up a child view once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        inflate(context, R.layout.solution_search_quote_msg_layout, this)
    }

    fun bindQuote(
        content: String?,
        removeIconClick: (() -> Unit)?
    ) {
        findCachedView<TextView>(R.id.quote_text)?.apply {
            text = content
        }
        // Throws if the layout lacks quote_cancel_icon; a null removeIconClick leaves the icon
        // clickable but doing nothing.
        findCachedView<ImageView>(R.id.quote_cancel_icon)!!.setClickListener {
            removeIconClick?.invoke()
        }
    }

    companion object {

        fun toPlainText(spannable: Spannable?): String {
            return spannable?.let {
                var lastEnd = 0
                val plainText = StringBuilder()
                // Only spans whose class is in getSpanClasses() count; text under any other span
                // is kept as plain characters.
                val allSpans = spannable.getSpans(0, spannable.length, Any::class.java)
                    .filter { getSpanClasses().contains(it.javaClass) }
                    .sortedBy { spannable.getSpanStart(it) }
                allSpans.forEach {
                    val start = spannable.getSpanStart(it)
                    val end = spannable.getSpanEnd(it)
                    // Copies the plain text between the previous span's end and this span's start;
                    // a span starting at or before lastEnd copies nothing.
                    if (start > lastEnd) {
                        plainText.append(spannable.subSequence(lastEnd, start))
                    }
                    // The span's own characters are never copied; a counted span of a type not
                    // matched below drops them with no replacement.
                    when(it) {
                        is TexPlaceHolder -> {
                            // E.g. "a", then a placeholder with textContent x, then "b" yields
                            // a$x$b.
                            plainText.append("$${it.textContent}$")
                        }
                        is io.noties.markwon.ext.onetex.c_2 -> {
                            // Emits only when it.a.c equals 0; otherwise this range yields
                            // nothing.
                            if (it.a.c != null && it.a.c == 0) {
                                plainText.append("$${it.a.h}$")
                            }
                        }
                        is io.noties.markwon.ext.onetex.i -> {
                            plainText.append("$${it.b.h}$")
                        }
                        is io.noties.markwon.image.AsyncDrawableSpan -> {
                            // Image spans of both kinds become the same [图片] placeholder.
                            plainText.append("[图片]")
                        }
                        is CustomImageSpan -> {
                            plainText.append("[图片]")
                        }
                    }
                    lastEnd = end
                }
                if (lastEnd < spannable.length) {
                    plainText.append(spannable.subSequence(lastEnd, spannable.length))
                }
                // Line breaks are removed so the result is single-line; a null spannable returns
                // an empty string.
                plainText.toString().replace("\n", "")
            } ?: ""
        }
    }

}
