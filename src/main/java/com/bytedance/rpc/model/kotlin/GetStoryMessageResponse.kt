/*
 * Carries one story message chunk together with the call status, keyed for Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The chunk defaults to null when absent; the status has no default.
 */
data class GetStoryMessageResponse(@SerializedName("message_chunk")
                                   var messageChunk: MessageChunk? = null,
                                   @SerializedName("status_info")
                                   var statusInfo:StatusInfo) : Serializable
