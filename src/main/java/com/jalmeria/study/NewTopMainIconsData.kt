/*
 * Holds a row of function cards plus their positions, handing the base StudyContentRow the cards
 * converted by toFunctionCard. Change detection compares only the raw card list and positions.
 */
package com.jalmeria.study

import com.google.gson.annotations.SerializedName
import com.jalmeria.study.card.toFunctionCard
import hippo.api.turing.user_frame.kotlin.FunctionCardV2

data class NewTopMainIconsData(
    @SerializedName("card_list") val cardList: MutableList<FunctionCardV2>,
    val cardPosition: MutableList<Int>
) : StudyContentRow(
    StudyContentRowType.NewTopMainIcon,
    cardList.map {
        it.toFunctionCard()
    }
) {
    // Any other type, including null, yields false; both lists are compared element by element
    // with ==.
    override fun areContentsTheSame(other: Any?): Boolean {
        return if (other is NewTopMainIconsData) {
            this.cardList == other.cardList && this.cardPosition == other.cardPosition

        } else {
            false
        }
    }
}
