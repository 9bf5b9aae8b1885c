/*
 * Wraps the per-connection PushRes list of one push call together with its TraceID and MessageID,
 * each bound to its JSON key for Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PushResponse(
        /**
         * 请求处理结果
         */
        @SerializedName("Results")
        var results: MutableList<PushRes>,
        @SerializedName("TraceID")
        var traceID: String,
        @SerializedName("MessageID")
        var messageID: String
): Serializable
