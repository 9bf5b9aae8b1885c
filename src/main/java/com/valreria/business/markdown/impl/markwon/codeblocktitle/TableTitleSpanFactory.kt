/*
 * Builds a TableTitleSpan for each rendered node from the configured colors and radius, the
 * Markwon theme, and the start index stored under startIndexKey.
 */
package com.valreria.business.markdown.impl.markwon.codeblocktitle

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

internal class TableTitleSpanFactory(
    private val fillColor: Int,
    private val radius: Float,
    private val strokeColor: Int
) :
    SpanFactory {
    override fun getSpans(
        configuration: MarkwonConfiguration,
        props: RenderProps
    ): Any {
        // If the prop is unset the index is null, so the span draws no background.
        return TableTitleSpan(
            configuration.theme(),
            radius,
            fillColor,
            props.get(startIndexKey),
            strokeColor
        )
    }
}
