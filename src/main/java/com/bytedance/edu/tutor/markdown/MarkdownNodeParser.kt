package com.bytedance.edu.tutor.markdown

import com.flow.cmark.adapter.CMarkNodeJava

/** Parses markdown with cmark into a node tree whose nodes carry their source lines. */
object MarkdownNodeParser {
    fun parse(content: String?): CMarkNodeJava? = content?.let { CMarkNodeJava.parseDocument(it) }
}
