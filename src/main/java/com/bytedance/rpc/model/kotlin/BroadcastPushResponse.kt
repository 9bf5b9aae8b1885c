/*
 * Returns a message's MessageID together with an OnlineCount, both bound to PascalCase JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BroadcastPushResponse(
    @SerializedName("MessageID")
    var messageID: String,

    @SerializedName("OnlineCount")
    var onlineCount: Long
) : Serializable
