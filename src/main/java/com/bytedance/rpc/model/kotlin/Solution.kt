/*
 * Names a solution and its ordered Step list; its JSON keys are PascalCase, unlike the snake_case
 * keys in the other models.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Solution(
    @SerializedName("Name")
    var name: String,
    @SerializedName("Steps")
    var steps: List<Step>,
    @SerializedName("QuestionType")
    var questionType: String? = null,
    @SerializedName("SolveMethod")
    var solveMethod: String? = null
) : Serializable {
}
