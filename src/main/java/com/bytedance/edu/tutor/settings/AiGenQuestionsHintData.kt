/*
 * Pairs a hint string with a list of grade numbers, read from the JSON keys hint and grade.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class AiGenQuestionsHintData(
        @SerializedName("hint")
        val hint: String,
        @SerializedName("grade")
        val grades: List<Int>)
