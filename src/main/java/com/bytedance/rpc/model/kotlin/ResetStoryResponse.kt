/*
 * Reset result holding an optional page to jump to and a non-null status_info block.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ResetStoryResponse(
    @SerializedName("jump_to_page")
    var jumpToPage: StoryPage? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
