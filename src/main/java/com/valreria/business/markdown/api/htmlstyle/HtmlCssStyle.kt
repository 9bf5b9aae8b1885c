/*
 * Pairs an optional light-theme style with an optional dark-theme style.
 */
package com.valreria.business.markdown.api.htmlstyle

data class HtmlCssStyle(
    val lightTheme: HtmlCssStyleTheme? = null,
    val darkTheme: HtmlCssStyleTheme? = null
)
