/*
 * Sums the leading margins of all LeadingMarginSpans covering a text offset.
 */
package com.valreria.business.markdown.api

import android.text.Spanned
import android.text.style.LeadingMarginSpan

fun Spanned.totalLeadingMargin(offset: Int): Int {
    // Both bounds are inclusive, so a span ending at offset counts.
    return getSpans(0, length, LeadingMarginSpan::class.java).iterator().asSequence()
        .filter { span ->
            getSpanStart(span) <= offset && offset <= getSpanEnd(span)
        }.sumOf {
            it.getLeadingMargin(false)
        }
}
