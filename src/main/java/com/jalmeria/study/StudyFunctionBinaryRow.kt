package com.jalmeria.study

import com.google.gson.annotations.SerializedName
import hippo.api.turing.user_frame.kotlin.FunctionCard

/**
 * 复习功能行
 */
class StudyFunctionBinaryRow(@SerializedName("card_list")val cardList: List<FunctionCard>): StudyContentRow(StudyContentRowType.FunctionBinaryRow, cardList)
