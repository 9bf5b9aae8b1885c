/*
 * Crop output for an erase page: the detected question polygons and the column count, with
 * PascalCase and snake_case JSON keys mixed.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionPoly
import java.io.Serializable

data class EraseCropResult (
    @SerializedName("QuestionPolyList")
    var questionPolyList: MutableList<QuestionPoly>,
    /** 顶层框排出的列数 */
    @SerializedName("column_num")
    var columnNum: Int,
) : Serializable
