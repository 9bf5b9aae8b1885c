/*
 * Serializable reply to a story-list page request, holding a Long total, an optional UserStory
 * list and a StatusInfo from another package.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PageGetStoryListResponse(

        @SerializedName("total")
        var total: Long,

        @SerializedName("user_story_list")
        var userStoryList: List<UserStory>? = null,

        @SerializedName("status_info")
        var statusInfo: StatusInfo) : Serializable
