package com.valreria.business.markdown.api.model

/** How a code block looks: its text colour, whether lines are numbered, its dark-mode colours and the colour of its copy button. */
data class CodeBlockConfig(
    val textColor: Int,
    val isSupportLineNum: Boolean,
    val textColorDark: Int,
    val backgroundColorDark: Int,
    val copyTextColor: Int,
)
