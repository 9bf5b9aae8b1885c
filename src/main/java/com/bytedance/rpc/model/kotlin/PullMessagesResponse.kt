/*
 * Gson-mapped reply to a message pull.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson binds the key "Hasmore" exactly as spelled.
 */
data class PullMessagesResponse(
    @SerializedName("Messages")
    var messages:List<Message>,
    @SerializedName("Hasmore")
    var hasmore: Boolean): Serializable
