package com.valreria.business.markdown.api.model

/**
 * How a markdown parse renders: the text size and colour its formulas take, and whether LaTeX
 * formulas are rendered at all.
 */
data class MarkdownRenderConfig(
    val defaultTextSize: Float,
    val defaultTextColor: Int,
    val enableLatex: Boolean = false,
)
