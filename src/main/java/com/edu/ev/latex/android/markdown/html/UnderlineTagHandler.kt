/*
 * Renders HTML u tags through Markwon by laying a custom SolidLine underline span and a
 * fixed-colour ForegroundColorSpan over the tag's text range. For a block tag, its children are
 * visited first, so nested tags place their spans before these two cover the whole range.
 */
package com.edu.ev.latex.android.markdown.html

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.edu.ev.latex.android.span.tag.SolidLine
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler

class UnderlineTagHandler : SimpleTagHandler() {
    override fun supportedTags(): List<String> = listOf("u")

    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any {
        return SolidLine()  //自定义下划线
    }
    companion object {
        /**
         * Parsed once in the companion and shared by every handler instance.
         */
        private val color = Color.parseColor("#00784E")
    }
    override fun handle(visitor: MarkwonVisitor, renderer: io.noties.markwon.html.MarkwonHtmlRenderer, tag: HtmlTag) {
        if (tag.isBlock()) {
            visitChildren(visitor, renderer, tag.getAsBlock())
        }

        val span = getSpans(visitor.configuration(), visitor.renderProps(), tag)
        (span as? SolidLine)?.apply {
            start = tag.start()
            // The stored end is the last covered index, one less than the exclusive tag end passed
            // to setSpans.
            end = tag.end() - 1
        }
        if (span != null) {
            SpannableBuilder.setSpans(visitor.builder(), span, tag.start(), tag.end())
        }
        val colorSpan = ForegroundColorSpan(color)
        SpannableBuilder.setSpans(visitor.builder(), colorSpan, tag.start(), tag.end())
    }

}
