/*
 * Carries a send-message reply: service and method numbers, string headers, and a payload with its
 * encoding and type labels, under the same JSON keys the request uses.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SendMessageResponse(
    @SerializedName("Service")
    var service: Int,
    @SerializedName("Method")
    var method: Int,
    @SerializedName("Header")
    var header: Map<String, String>,
    @SerializedName("PayloadEncoding")
    var payloadEncoding: String,
    @SerializedName("PayloadType")
    var payloadType: String,
    @SerializedName("Payload")
    var payload: ByteArray
) : Serializable
