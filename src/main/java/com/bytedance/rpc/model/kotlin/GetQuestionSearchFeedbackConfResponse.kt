/*
 * Holds the reply that maps each FeedbackType to its FeedbackConf, along with status info;
 * @SerializedName binds these to the JSON keys feedback_config and status_info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import java.io.Serializable

data class GetQuestionSearchFeedbackConfResponse(
    @SerializedName("feedback_config") var feedbackConfig: MutableMap<FeedbackType, FeedbackConf>,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {}
