/*
 * Study content row of the treasure-box type, with its cards read from the JSON field card_list.
 */
package com.jalmeria.study

import com.google.gson.annotations.SerializedName
import hippo.api.turing.user_frame.kotlin.FunctionCard

class TreasureBoxData(
    @SerializedName("card_list")
    val cardList: List<FunctionCard>,
) : StudyContentRow(StudyContentRowType.TreasureBox, cardList)
