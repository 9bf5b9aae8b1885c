/*
 * Request naming a feedback type, user, search and resource by type and id; all five fields are
 * non-null, each under a snake_case JSON key.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionSearchFeedbackRequest(
    @SerializedName("feedback_type") var feedbackType: FeedbackType ,
    @SerializedName("user_id") var userId: Long ,
    @SerializedName("search_id") var searchId: Long ,
    @SerializedName("resource_type") var resourceType: ResourceType ,
    @SerializedName("resource_id") var resourceId: String
) : Serializable {}
