package com.valreria.business.markdown.api.view.custom

/**
 * The images of a markdown text, in their order, and the index of the one tapped.
 */
data class MarkdownImageInfo(val items: List<Item>, val index: Int) {
    data class Item(val url: String)
}
