/*
 * Defines the single suspending call that turns streamed markdown and its stream status into an
 * optional render result.
 */
package com.bytedance.edu.tutor.typing.markdown

import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.valreria.business.markdown.api.model.MarkdownRenderResult

interface MarkdownParser {
    /**
     * 解析 markdownContent
     */
    suspend fun parse(content: CharSequence, status: TypingStreamStatus): MarkdownRenderResult?
}
