package com.valreria.business.markdown.api.host

import com.valreria.business.markdown.api.view.custom.MarkdownTheme

/**
 * The host's markdown settings. Members with bodies have defaults here. Every other member must be
 * implemented by the host.
 */
public interface MarkdownConfig {
    fun getDrawableCache(): MarkdownTheme?
    fun getCacheSize(): Int
    fun isCacheEnabled(): Boolean
    fun getPoolSize(): Int
    fun isReuseEnabled(): Boolean
    fun getDataType(): String
    fun getAllowedTags(): List<String>?
    fun isLatexEnabled(): Boolean
    fun isHtmlEnabled(): Boolean
    fun isTableEnabled(): Boolean
    fun getHtmlTagHandlers(): List<HtmlViewFactory>?
    /**
     * The handler receives a formula the renderer cannot lay out and a BitmapCallback to report
     * the formula's image through.
     */
    fun getLatexFallbackAbility(): ((String, BitmapCallback) -> Unit)?
    fun isSoftBreakEnabled(): Boolean = false
    fun isCodeHighlightEnabled(): Boolean = false
    fun isBlockMathEnabled(): Boolean = false
    fun isSpoilerEnabled(): Boolean = false
    fun isImageEnabled(): Boolean = false
}
