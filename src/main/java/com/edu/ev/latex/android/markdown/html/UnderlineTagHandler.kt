package com.edu.ev.latex.android.markdown.html

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.edu.ev.latex.android.span.tag.SolidLine
import io.noties.markwon.html.b.h
import io.noties.markwon.html.j
import io.noties.markwon.i_2
import io.noties.markwon.n
import io.noties.markwon.u
import io.noties.markwon.y

/**
 * Handles only the "u" tag; each one gets a SolidLine plus a fixed green foreground colour over
 * the same range.
 */
class UnderlineTagHandler : h() {
    override fun b(): List<String> = listOf("u")

    override fun a(configuration: i_2, renderProps: u, tag: j): Any {
        return SolidLine()  //自定义下划线
    }
    companion object {
        private val color = Color.parseColor("#00784E")
    }
    override fun a(visitor: n, renderer: io.noties.markwon.html.o, tag: j) {
        if (tag.g()) {
            h.a(visitor, renderer, tag.h())
        }

        // The SolidLine's end is one less than the range end passed below. The colour span is
        // applied even when span is null.
        val span = a(visitor.a(), visitor.b(), tag)
        (span as? SolidLine)?.apply {
            start = tag.b()
            end = tag.c() - 1
        }
        if (span != null) {
            y.a(visitor.c(), span, tag.b(), tag.c())
        }
        val colorSpan = ForegroundColorSpan(color)
        y.a(visitor.c(), colorSpan, tag.b(), tag.c())
    }

}
