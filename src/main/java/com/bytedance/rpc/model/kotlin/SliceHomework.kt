/*
 * Points a slice at a subjective or objective question id; both are nullable and default to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SliceHomework(
    @SerializedName("subjective_question_id")
    var subjectiveQuestionId: Long? = null,
    @SerializedName("objective_question_id")
    var objectiveQuestionId: Long? = null
) : Serializable {
}
