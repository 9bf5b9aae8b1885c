/*
 * Requests a story's resources by its numeric id, sent as story_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryResourceRequest(@SerializedName("story_id")
                                   var storyId: Long) : Serializable
