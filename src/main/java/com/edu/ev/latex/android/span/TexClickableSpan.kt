/*
 * Clickable span that skips ClickableSpan's link styling, so the text keeps its color and has no
 * underline or shadow.
 */
package com.edu.ev.latex.android.span

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class TexClickableSpan(val text: String) : ClickableSpan() {
    var decoration: RegionSelectListener? = null
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }
}
