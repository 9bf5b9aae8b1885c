/*
 * Request asking to delete one question-search feedback entry, identified by its numeric
 * feedback_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteQuestionSearchFeedbackRequest(
    /**
     * 反馈id
     */
    @SerializedName("feedback_id")
    var feedbackId: Long,
) : Serializable
