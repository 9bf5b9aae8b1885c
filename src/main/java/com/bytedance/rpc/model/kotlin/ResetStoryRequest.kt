/*
 * Request to reset a story; story_id is required, and node_id is optional and null by default.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResetStoryRequest(
    // 故事 id
    @SerializedName("story_id")
    var storyId: Long,
    @SerializedName("node_id")
    var nodeId: Long? = null
) : Serializable
