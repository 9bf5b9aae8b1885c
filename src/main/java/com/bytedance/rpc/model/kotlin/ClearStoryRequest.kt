/*
 * Request holding only a story id, sent under the JSON key "story_id".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ClearStoryRequest(
        @SerializedName("story_id")
        var storyId: Long
) : Serializable
