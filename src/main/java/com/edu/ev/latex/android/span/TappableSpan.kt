/*
 * Base for tappable spans that draw with no underline and no shadow. The superclass is not called,
 * so the text colour is left unchanged.
 */
package com.edu.ev.latex.android.span

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class TappableSpan(val text: String?) : ClickableSpan() {
    var listener: RegionClickListener? = null

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }
}
