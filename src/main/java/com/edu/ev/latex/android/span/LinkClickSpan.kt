package com.edu.ev.latex.android.span

import android.text.style.ClickableSpan
import android.view.View
import com.edu.ev.latex.android.f.TextCallback

class LinkClickSpan : ClickableSpan() {
    var listener: TextCallback? = null
    private var text: String? = null

    /**
     * Does nothing when no listener is set.
     */
    override fun onClick(widget: View) {
        listener?.onText(text.orEmpty())
    }
}
