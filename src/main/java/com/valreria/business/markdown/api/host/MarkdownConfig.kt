package com.valreria.business.markdown.api.host

import com.valreria.business.markdown.api.style.spec.StyleSpec
import com.valreria.business.markdown.api.style.theme.MarkdownTheme
import com.valreria.business.markdown.api.span.SpanRenderer

/**
 * Members with getters have defaults here. Every other member must be implemented by the host.
 */
public interface MarkdownConfig {
    val isDarkTheme: Boolean
    val isAnimated: Boolean
    val isSelectable: Boolean
    val isCopyEnabled: Boolean
    val isLatexEnabled: Boolean
    val isHtmlEnabled: Boolean
    val isTableEnabled: Boolean
    val isTaskListEnabled: Boolean
    val isStrikethroughEnabled: Boolean get() = false
    val isSoftBreakEnabled: Boolean get() = false
    val isCodeHighlightEnabled: Boolean get() = false
    val isBlockMathEnabled: Boolean get() = false
    val isSpoilerEnabled: Boolean get() = false
    val isImageEnabled: Boolean get() = false
    val isCacheEnabled: Boolean
    val cacheSize: Int
    val isReuseEnabled: Boolean
    val poolSize: Int
        val dataType: String
        val maxLines: Int? get() = null
            /**
             * The handler receives the url and a BitmapCallback to report results through.
             */
            val linkHandler: (url: String, callback: BitmapCallback) -> Unit
            val allowedTags: List<String>
            val drawableCache: MarkdownTheme
            val htmlTagHandlers: List<HtmlViewFactory>
            val spanRenderer: SpanRenderer? get() = null
                /**
                 * A mutable map, so holders can add StyleSpec entries in place.
                 */
                val customRenderers: MutableMap<String, StyleSpec>? get() = null
                }
