/*
 * Underlines text in the given color with a 1-pixel line; before Android Q only the base
 * UnderlineSpan drawing applies, so the underline takes the text color.
 */
package com.bytedance.edu.tutor.im.common.card.util

import android.os.Build
import android.text.TextPaint
import android.text.style.UnderlineSpan

class UnderLineColorSpan(val color: Int) : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.underlineColor = color
            ds.underlineThickness = 1f
            ds.isAntiAlias = true
            ds.isUnderlineText = true
        }
    }

}
