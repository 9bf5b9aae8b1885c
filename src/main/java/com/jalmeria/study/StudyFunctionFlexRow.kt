package com.jalmeria.study

import com.google.gson.annotations.SerializedName
import hippo.api.turing.user_frame.kotlin.FunctionCard

/**
 * 复习功能行
 */
data class StudyFunctionFlexRow(@SerializedName("card_list")val cardList: List<FunctionCard>, val cardPosition: List<Int>): StudyContentRow(StudyContentRowType.FunctionFlexRow, cardList.toList())
