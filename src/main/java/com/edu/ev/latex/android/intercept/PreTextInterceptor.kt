package com.edu.ev.latex.android.intercept

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.edu.ev.latex.android.c.SpanTransformer

/** What a markdown view hands its parsed text to before showing it: a span transformer. */
typealias PreTextInterceptor = SpanTransformer

/** Hands [text] to the transformer, which changes it in place; a text that is not a builder is left alone. */
fun PreTextInterceptor.intercept(text: Spannable?) {
    (text as? SpannableStringBuilder)?.let { transform(it) }
}
