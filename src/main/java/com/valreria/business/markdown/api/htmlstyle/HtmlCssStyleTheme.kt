/*
 * Optional text color, background color, font style and weight strings, all null by default.
 */
package com.valreria.business.markdown.api.htmlstyle

data class HtmlCssStyleTheme(
    val color: String? = null,
    val backgroundColor: String? = null,
    val fontStyle: String? = null,
    val fontWeight: String? = null
)
