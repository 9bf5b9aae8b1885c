/*
 * Bundles optional markdown rendering settings; every field has a default, so callers pass only
 * what they change.
 */
package com.edu.ev.latex.android.markdown

import com.valreria.business.markdown.api.model.HeadingConfig

data class CustomMarkdownConfig(
    val orderedListConfig: OrderedListConfig? = null,
    val imgUnit: String? = null,
    val tableStyle: TableStyle? = null,
    var maxDisplayWidth:Float = 0F,
    val useNewStyle: Boolean = false,
    val supportNewUnderlineStyle: Boolean = false,
    val headingConfig: HeadingConfig? = null,
    val llmImageRetryConfig: LlmImageRetryConfig? = null,
    val isNestedTextSpanPerfEnabled: Boolean = false,
)
