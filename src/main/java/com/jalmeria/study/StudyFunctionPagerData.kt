/*
 * A ToolsPager row holding function cards, passed to StudyListRow unchanged.
 */
package com.jalmeria.study

import com.jalmeria.study.guide.card.FunctionCardV2Item

data class StudyFunctionPagerData(
    val cardList: List<FunctionCardV2Item>
) : StudyListRow(StudyContentRowType.ToolsPager, cardList)
