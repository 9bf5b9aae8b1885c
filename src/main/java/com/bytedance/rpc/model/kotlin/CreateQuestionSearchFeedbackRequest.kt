/*
 * Carries a question-search feedback submission: the feedback type, the feedback body, and the
 * user, search and resource identifiers, each bound by Gson to its snake_case JSON key. The user
 * and search ids are longs, and the resource id is a string.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateQuestionSearchFeedbackRequest (
    @SerializedName("feedback_type")
    var feedbackType: FeedbackType,
    @SerializedName("question_search_feedback")
    var questionSearchFeedback: QuestionSearchFeedback,
    @SerializedName("user_id")
    var userId: Long,
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("resource_type")
    var resourceType: ResourceType,
    @SerializedName("resource_id")
    var resourceId: String

) : Serializable
