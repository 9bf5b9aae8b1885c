package com.valreria.business.markdown.api.model

/** How a table looks: its corners and border, the gaps and paddings of its cells, its margins and its header's colours. Sizes are in pixels, the text size in sp. */
data class TableConfig(
    val radius: Float,
    val borderWidth: Int,
    val borderColor: Int,
    val horizontalCellGap: Int,
    val verticalCellGap: Int,
    val maxWidth: Int,
    val itemHorizontalPadding: Int,
    val itemVerticalPadding: Int,
    val itemTextSize: Int,
    val marginTop: Int,
    val marginBottom: Int,
    val marginStart: Int,
    val headerTextColor: Int,
    val headerBackgroundColor: Int,
)
