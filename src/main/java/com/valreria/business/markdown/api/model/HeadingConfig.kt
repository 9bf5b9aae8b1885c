package com.valreria.business.markdown.api.model

/**
 * How the headings of a markdown text look: the colour they take.
 */
data class HeadingConfig(val headingColor: Int)
