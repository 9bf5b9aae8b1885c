/*
 * Carries the QosMsgRes entries that Gson reads from and writes to the JSON key "Messages".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryQosMsgQueueResp(
    @SerializedName("Messages")
    var messages: List<QosMsgRes>
) : Serializable
