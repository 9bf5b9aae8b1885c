/*
 * Response holding a feedback id, a QuestionSearchFeedback for a search result and status info,
 * each bound to a snake_case JSON key by @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionSearchFeedbackResponse(
    @SerializedName("feedback_id") var feedbackId: Long ,
    @SerializedName("search_result_feedback") var searchResultFeedback: QuestionSearchFeedback ,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {}
