package com.valreria.business.markdown.api.model

import io.noties.markwon.g_2

/**
 * What a markdown render hands the typing service: the rendered [text], and the parsed [content]
 * whose nodes put that text on a view.
 */
class MarkdownRenderResult(val text: CharSequence, val content: Content?) {
    class Content(val nodes: g_2?)
}
