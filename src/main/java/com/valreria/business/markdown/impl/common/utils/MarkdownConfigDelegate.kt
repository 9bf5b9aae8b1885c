/*
 * Implements MarkdownConfig over a replaceable host config. Every property reads the delegate on
 * each access, so assigning a new delegate takes effect at once and nothing is cached. With no
 * delegate, boolean flags fall back to false, except isTableEnabled, which falls back to true.
 * Counts fall back to 0 for cacheSize and 20 for poolSize, and nullable values fall back to null.
 */
package com.valreria.business.markdown.impl.common.utils

import com.valreria.business.markdown.api.host.BitmapCallback
import com.valreria.business.markdown.api.host.HtmlViewFactory
import com.valreria.business.markdown.api.host.MarkdownConfig
import com.valreria.business.markdown.api.render.style.StyleSpec
import com.valreria.business.markdown.api.render.theme.MarkdownTheme
import com.valreria.business.markdown.api.span.SpanRenderer

internal class MarkdownConfigDelegate : MarkdownConfig {

    override val isDarkTheme: Boolean
        get() = delegate?.isDarkTheme ?: false

    override val isAnimated: Boolean
        get() = delegate?.isAnimated ?: false

    /**
     * MarkdownRenderManager.applyConfig assigns this; until then every getter returns its
     * fallback.
     */
    var delegate: MarkdownConfig? = null

    override val cacheSize: Int
        get() = delegate?.cacheSize ?: 0

    override val drawableCache: MarkdownTheme?
        get() = delegate?.drawableCache

    override val isCacheEnabled: Boolean
        get() = delegate?.isCacheEnabled ?: false

    /**
     * The fallback of 20 applies only when no delegate is set, since the host's poolSize is
     * non-null. MarkdownRenderManager uses this value to size its DrawableCacheManager.
     */
    override val poolSize: Int
        get() = delegate?.poolSize ?: 20

    override val isReuseEnabled: Boolean
        get() = delegate?.isReuseEnabled ?: false

    override val dataType: String?
        get() = delegate?.dataType

    override val allowedTags: List<String>?
        get() = delegate?.allowedTags

    override val isLatexEnabled: Boolean
        get() = delegate?.isLatexEnabled ?: false

    override val isHtmlEnabled: Boolean
        get() = delegate?.isHtmlEnabled ?: false

    /**
     * Tables are the only feature that stays enabled with no host config.
     */
    override val isTableEnabled: Boolean
        get() = delegate?.isTableEnabled ?: true

    override val htmlTagHandlers: List<HtmlViewFactory>?
        get() = delegate?.htmlTagHandlers

    override val linkHandler: ((String, BitmapCallback) -> Unit)?
        get() = delegate?.linkHandler

    override val isBlockMathEnabled: Boolean
        get() = delegate?.isBlockMathEnabled ?: false

    override val isSpoilerEnabled: Boolean
        get() = delegate?.isSpoilerEnabled ?: false

    override val isImageEnabled: Boolean
        get() = delegate?.isImageEnabled ?: false

    override val isCodeHighlightEnabled: Boolean
        get() = delegate?.isCodeHighlightEnabled ?: false

    override val isSoftBreakEnabled: Boolean
        get() = delegate?.isSoftBreakEnabled ?: false

    override val isStrikethroughEnabled: Boolean
        get() = delegate?.isStrikethroughEnabled ?: false

    override val isTaskListEnabled: Boolean
        get() = delegate?.isTaskListEnabled ?: false

    /**
     * This yields null both when no delegate is set and when the host returns null, so callers
     * cannot tell the two cases apart.
     */
    override val maxLines: Int?
        get() = delegate?.maxLines

    override val spanRenderer: SpanRenderer?
        get() = delegate?.spanRenderer

    override val customRenderers: Map<String, StyleSpec>?
        get() = delegate?.customRenderers

    override val isCopyEnabled: Boolean
        get() = delegate?.isCopyEnabled ?: false

    override val isSelectable: Boolean
        get() = delegate?.isSelectable ?: false
}
