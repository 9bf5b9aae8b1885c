/*
 * Row holding the top main icons. childList is a copy of cardList taken at construction, so later
 * edits to cardList do not reach it.
 */
package com.jalmeria.study

import com.google.gson.annotations.SerializedName
import hippo.api.turing.user_frame.kotlin.FunctionCard

data class TopMainIconsData(
    @SerializedName("card_list")
    val cardList: MutableList<FunctionCard>,
    val cardPosition: MutableList<Int>
) : StudyContentRow(
    type = StudyContentRowType.TopMainIcon,
    childList = cardList.toList()
) {
    /**
     * Two rows count as the same only when both the cards and the positions are equal element by
     * element.
     */
    override fun areContentsTheSame(other: Any?): Boolean {
        return other is TopMainIconsData && cardList == other.cardList && cardPosition == other.cardPosition

    }
}
