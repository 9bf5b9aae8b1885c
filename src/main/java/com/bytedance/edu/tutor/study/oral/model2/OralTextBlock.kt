/*
 * Closed set of text block types: plain text, titles extending it, paragraphs, a top/bottom split
 * of two blocks, and two content-free singletons.
 */
package com.bytedance.edu.tutor.study.oral.model2

sealed class OralTextBlock {
    open class TextContent2(val content: String): OralTextBlock()
    class TitleContent(content: String): TextContent2(content)
    class ParagraphContent(val content: String): OralTextBlock()
    class SplitContent(val top: OralTextBlock, val bottom: OralTextBlock): OralTextBlock()
    object EmptyBlock: OralTextBlock()
    object LineBreak: OralTextBlock()
}
