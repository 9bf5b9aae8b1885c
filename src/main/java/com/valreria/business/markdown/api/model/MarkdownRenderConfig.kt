package com.valreria.business.markdown.api.model

import android.graphics.Color
import io.noties.markwon.core.spans.ListMarginInfo
import io.noties.markwon.html.TagHandler

/**
 * How a markdown parse renders: the text size and colour its formulas take, whether LaTeX
 * formulas are rendered at all, the extra HTML tag handlers, and the look of its blocks (lists,
 * rules, code blocks, tables). Sizes are in pixels.
 */
data class MarkdownRenderConfig(
    val defaultTextSize: Float,
    val defaultTextColor: Int,
    val enableLatex: Boolean = false,
    val markdownViewRadius: Int = 0,
    val markdownBackgroundColor: Int = Color.TRANSPARENT,
    val markdownImageUnit: String = "dp",
    val markdownPlugins: List<TagHandler> = emptyList(),
    val listItemColor: Int = Color.TRANSPARENT,
    val lineSpacingMultiplier: Float = 1f,
    val highlightTextColorMultiplier: Float = 1f,
    val highlightTextBackgroundAlpha: Int = 0,
    val highlightBackgroundColor: Int? = null,
    val listTopMargin: Int = 0,
    val listBottomMargin: Int = 0,
    val listNestedMargin: Int = 0,
    val thematicBreakProps: ThematicBreakConfig? = null,
    val codeBlockStyleProps: CodeBlockConfig? = null,
    val tableStyleProps: TableConfig? = null,
    val listItemProps: ListMarginInfo? = null,
    val textColor: Int = defaultTextColor,
    val isOnetexEnabled: Boolean = false,
    val shadowBlur: Float = 0f,
    val isLatexBitmapCacheEnabled: Boolean = false,
    val isPreComputeTextEnabled: Boolean = false,
    val isNestedTextSpanPerfEnabled: Boolean = false,
    val headingProps: HeadingConfig? = null,
    val disableAddHorizontalScroll: Boolean = false,
)
