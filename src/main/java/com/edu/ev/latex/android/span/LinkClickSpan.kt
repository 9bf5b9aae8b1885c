/*
 * A ClickableSpan that, on click, copies the text it covers from the clicked TextView and passes
 * it to listener. If the widget is not a TextView with Spanned text, or the span is no longer
 * attached, the last captured text is passed, or an empty string.
 */
package com.edu.ev.latex.android.span

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.edu.ev.latex.android.f.TextCallback

class LinkClickSpan : ClickableSpan() {
    var listener: TextCallback? = null
    private var text: String? = null

    override fun onClick(widget: View) {
        val spanned = (widget as? TextView)?.text as? Spanned
        val start = spanned?.getSpanStart(this) ?: -1
        if (spanned != null && start >= 0) {
            text = spanned.subSequence(start, spanned.getSpanEnd(this)).toString()
        }
        listener?.onText(text.orEmpty())
    }
}
