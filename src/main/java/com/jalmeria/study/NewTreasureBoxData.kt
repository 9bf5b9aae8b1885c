/*
 * Toolbox row data for the study list: the row type is always FunctionToolbox, and two rows have
 * the same contents only when cardList, isShowRedPot and wrongbookNums all match.
 */
package com.jalmeria.study

import com.jalmeria.study.guide.card.FunctionCardItem

data class NewTreasureBoxData(
    val cardList: List<FunctionCardItem>,
    val isShowRedPot: Boolean?,
    val wrongbookNums: Long?,
) : StudyContentRow(type = StudyContentRowType.FunctionToolbox, childList = null) {
    override fun areContentsTheSame(newItem: Any?): Boolean = newItem is NewTreasureBoxData
            && cardList == newItem.cardList
            && isShowRedPot == newItem.isShowRedPot
            && wrongbookNums == newItem.wrongbookNums
}
