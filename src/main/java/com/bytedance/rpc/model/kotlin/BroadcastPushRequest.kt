/*
 * Holds a broadcast push request whose JSON keys are PascalCase, mapped onto camelCase properties
 * through Gson's SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Kotlin's generated equals and hashCode compare payload by array reference rather than by
 * content, and Gson writes that ByteArray as a JSON array of numbers by default.
 */
data class BroadcastPushRequest(
    @SerializedName("MessageID")
    var messageID: String,

    @SerializedName("ProductID")
    var productID: Int,

    @SerializedName("AppID")
    var appID: Int,

    @SerializedName("Service")
    var service: Int,

    @SerializedName("Method")
    var method: Int,

    @SerializedName("PayloadEncoding")
    var payloadEncoding: String,

    @SerializedName("PayloadType")
    var payloadType: String,

    @SerializedName("Payload")
    var payload: ByteArray,

    @SerializedName("Extended")
    var extended: Map<String, String>,

    @SerializedName("ExpressionFilter")
    var expressionFilter: String,

    @SerializedName("QPSLimit")
    var qPSLimit: Long,

    @SerializedName("QoS")
    var qoS: Int,

    @SerializedName("TTL")
    var tTL: Long
) : Serializable
