/*
 * Applies a letter spacing given in the same units as textSize, converting it to the paint's
 * em-based letterSpacing for both measuring and drawing.
 */
package com.bytedance.edu.tutor.widget

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan(private val spacing: Float) : MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) {
        applyLetterSpacing(textPaint)
    }

    override fun updateDrawState(paint: TextPaint?) {
        applyLetterSpacing(paint)
    }

    private fun applyLetterSpacing(paint: TextPaint?) {
        val target = paint ?: return
        val textSize = target.textSize
        if (textSize > 0f && !spacing.isNaN()) {
            // For example, spacing 2 at textSize 20 gives 0.1 em. A zero text size or NaN spacing
            // leaves the paint as it was.
            target.letterSpacing = spacing / textSize
        }
    }
}
