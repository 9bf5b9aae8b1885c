package com.valreria.business.markdown.api.view.custom

/**
 * The host's handling of what a reader does with a markdown text's content.
 */
interface MarkdownTheme {
    fun getImageListener(): MarkdownImageListener?
}
