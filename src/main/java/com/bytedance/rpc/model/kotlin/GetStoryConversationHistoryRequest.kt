/*
 * Request whose only field is a Long story id, serialized under the key story_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryConversationHistoryRequest(
    @SerializedName("story_id") var storyId: Long
) : Serializable {}
