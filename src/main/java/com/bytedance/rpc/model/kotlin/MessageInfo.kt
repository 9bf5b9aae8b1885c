/*
 * Serializable message record mapped by Gson, with each property bound to a capitalized JSON key
 * such as "Payload" or "TTL" and the payload carried as raw bytes.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MessageInfo(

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

}
