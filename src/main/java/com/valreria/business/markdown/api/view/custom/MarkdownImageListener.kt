package com.valreria.business.markdown.api.view.custom

/**
 * Told when a reader taps an image of a markdown text, while it is enabled.
 */
interface MarkdownImageListener {
    fun isEnabled(): Boolean
    fun onImageClick(info: MarkdownImageInfo)
}
