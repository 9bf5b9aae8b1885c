/*
 * Response to deleting a question-search feedback entry; it holds only the status that Gson reads
 * from status_info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteQuestionSearchFeedbackResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
