package com.valreria.business.markdown.api.model

/** How a thematic break (a horizontal rule) looks: its height in pixels. */
data class ThematicBreakConfig(val height: Int)
