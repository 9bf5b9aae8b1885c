/*
 * Lists the span classes that spannableToText keeps. Matching is on the exact class, so a subclass
 * or any other span is ignored there and its text is copied as plain text.
 */
package com.bytedance.edu.tutor.system

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.ev.latex.android.span.CustomImageSpan
import com.edu.ev.latex.android.span.TexPlaceHolder
import io.noties.markwon.ext.onetex.c_2

fun getSpanClasses(): List<Class<*>> {
    MethodCollector.i(2393)
    val result = listOf(
            CustomImageSpan::class.java,
            io.noties.markwon.image.AsyncDrawableSpan::class.java,
            c_2::class.java,
            TexPlaceHolder::class.java,
            io.noties.markwon.ext.onetex.i::class.java
    )
    MethodCollector.o(2393)
    return result
}
