/*
 * Maps one SpannableStringBuilder to another, which may be the same instance.
 */
package com.edu.ev.latex.android.c

import android.text.SpannableStringBuilder

interface SpanTransformer {

    fun transform(spanStringBuilder: SpannableStringBuilder): SpannableStringBuilder

}
