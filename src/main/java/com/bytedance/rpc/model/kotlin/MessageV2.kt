/*
 * Serializable message record read and written through Gson, with each property bound to a
 * capitalized JSON key; it carries the same payload fields as MessageInfo plus an ID, service,
 * method, QoS and a background-push flag.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageV2(

    @SerializedName("ID")
    var iD: String,

    @SerializedName("Service")
    var service: Int,

    @SerializedName("Method")
    var method: Int,

    @SerializedName("QoS")
    var qoS: Int,

    @SerializedName("NotPushBackground")
    var notPushBackground: Boolean,

    @SerializedName("PayloadEncoding")
    var payloadEncoding: String,

    @SerializedName("PayloadType")
    var payloadType: String,

    @SerializedName("Payload")
    var payload: ByteArray,

    @SerializedName("TTL")
    var tTL: Long,

    @SerializedName("Extended")
    var extended: Map<String, String>,
) : Serializable {
    /**
     * The payload is printed by content through contentToString, so bytes 1 and 2 show as [1, 2]
     * and not as an array identity.
     */
    override fun toString(): String {
        return "MessageV2(iD=$iD, service=$service, method=$method, qoS=$qoS, notPushBackground=$notPushBackground, payloadEncoding=$payloadEncoding, payloadType=$payloadType, payload=${payload.contentToString()}, tTL=$tTL, extended=$extended)"
    }
}
