/*
 * Holds a lesson's homework question ids, each mapped from a JSON key by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both ids default to null, so either may be omitted.
 */
data class LessonHomework(
    /* 主观题id */
    @SerializedName("subjective_question_id")
    var subjectiveQuestionId: Long? = null,
    /* 客观题id */
    @SerializedName("objective_question_id")
    var objectiveQuestionId: Long? = null
) : Serializable
