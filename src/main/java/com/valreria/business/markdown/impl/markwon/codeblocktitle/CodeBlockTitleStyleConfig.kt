/*
 * Groups integer sizing values for a title row: vertical padding, copy and optional full-screen
 * button values, and paddings.
 */
package com.valreria.business.markdown.impl.markwon.codeblocktitle

data class CodeBlockTitleStyleConfig(
    val titleVerticalPadding: Int,
    val copyButton: Int,
    val fullScreenButton: Int?,
    val copyButtonPaddingEnd: Int,
    val copyButtonPaddingStart: Int,
    val fullScreenButtonPaddingEnd: Int,
    val fullScreenButtonPaddingStart: Int,
    val titlePaddingEnd: Int
)
