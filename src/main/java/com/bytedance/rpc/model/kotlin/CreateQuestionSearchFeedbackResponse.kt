/*
 * Carries the reply to a feedback submission: a long feedback id, a feedback body and status info,
 * each read by Gson from its snake_case JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateQuestionSearchFeedbackResponse (
    @SerializedName("feedback_id")
    var feedbackId: Long,
    @SerializedName("question_search_feedback")
    var questionSearchFeedback: QuestionSearchFeedback,
    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
