/*
 * Pairs a story page resource with status info, both mapped from JSON keys by Gson and
 * serializable as one object.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoryPageReportResponse(
        @SerializedName("story_page_resource") var storyPageResource: StoryPage,
        @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
