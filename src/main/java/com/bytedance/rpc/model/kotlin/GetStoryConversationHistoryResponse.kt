/*
 * Response with a list of StoryConversationItem entries under items, which defaults to null rather
 * than empty, plus required status info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryConversationHistoryResponse(
    @SerializedName("items") var items: List<StoryConversationItem>? = null ,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {}
