/*
 * Contract for building a Markwon image plugin from optional width and height, their specs,
 * bounds, a MarkdownTheme and a payload.
 */
package com.valreria.business.markdown.api.span2

import android.graphics.Rect
import io.noties.markwon.AbstractMarkwonPlugin

interface ImagePluginProvider {
    fun getPlugin(
        width: Int?,
        widthSpec: Int,
        height: Int?,
        heightSpec: Int,
        bound: Rect,
        theme: MarkdownTheme,
        payload: Map<String, Any?>
    ): AbstractMarkwonPlugin
}
