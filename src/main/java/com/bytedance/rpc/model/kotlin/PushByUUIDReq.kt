/*
 * A Serializable data class that Gson reads and writes under the capitalised keys in each
 * SerializedName, so JSON names such as UUIDs, TTL and QoS differ from the Kotlin property names.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Payload is a ByteArray, so the data class's generated equals and hashCode compare it by
 * reference rather than content.
 */
data class PushByUUIDReq(
    @SerializedName("UUIDs") var uUIDs: List<String>,
    @SerializedName("Service") var service: Int,
    @SerializedName("Method") var method: Int,
    @SerializedName("PayloadEncoding") var payloadEncoding: String,
    @SerializedName("PayloadType") var payloadType: String,
    @SerializedName("Payload") var payload: ByteArray,
    @SerializedName("TTL") var tTL: Long,
    @SerializedName("MessageID") var messageID: String,
    @SerializedName("Extended") var extended: Map<String, String>,
    @SerializedName("QoS") var qoS: Int,
    @SerializedName("ExpressionFilter") var expressionFilter: String,
    @SerializedName("NotPushBackground") var notPushBackground: Boolean
) : Serializable
