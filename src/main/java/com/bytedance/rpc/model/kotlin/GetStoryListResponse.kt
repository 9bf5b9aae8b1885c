/*
 * Carries a story list reply, with Gson mapping each snake_case JSON key to a property.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The list defaults to null when absent; the status has no default and must be supplied.
 */
data class GetStoryListResponse(@SerializedName("user_story_list")
                                var userStoryList: List<UserStory>? = null,
                                @SerializedName("status_info")
                                var statusInfo:StatusInfo) : Serializable
