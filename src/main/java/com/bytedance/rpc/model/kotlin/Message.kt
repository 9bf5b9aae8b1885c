/*
 * Holds one pushed message as a Gson-mapped, Java-serializable record with routing numbers,
 * identity and encoding strings, the raw payload bytes, timing values, an acknowledgement flag and
 * optional targeting filters. Each property is read from and written to the JSON key given in its
 * SerializedName annotation.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only the last six parameters are nullable and default to null, so a caller may leave every
 * filter unset while all others must be given. The generated equals and hashCode compare
 * messageContent by array identity, not by its bytes.
 */
data class Message(
    @SerializedName("ProductID") var productID: Int,
    @SerializedName("AppID") var appID: Int,
    @SerializedName("Service") var service: Int,
    @SerializedName("Method") var method: Int,
    @SerializedName("QoS") var qoS: Int,
    @SerializedName("MessageID") var messageID: String,
    @SerializedName("MessageEncoding") var messageEncoding: String,
    @SerializedName("MessageType") var messageType: String,
    @SerializedName("MessageContent") var messageContent: ByteArray,
    @SerializedName("ExpireAt") var expireAt: Long,
    @SerializedName("CreateAt") var createAt: Long,
    @SerializedName("NeedAck") var needAck: Boolean,
    @SerializedName("PushedIDC") var pushedIDC: String,
    @SerializedName("Extended") var extended: Map<String, String>,
    @SerializedName("TraceID") var traceID: String,
    @SerializedName("TTL") var tTL: Long,
    @SerializedName("VersionFilter") var versionFilter: ClientVersionFilter? = null,
    @SerializedName("PlatformFilter") var platformFilter: DevicePlatformFilter? = null,
    @SerializedName("DeviceFilter") var deviceFilter: List<Device>? = null,
    @SerializedName("TagFilter") var tagFilter: TagFilter? = null,
    @SerializedName("AllIDC") var allIDC: Boolean? = null,
    @SerializedName("PushOnlyByDeviceCode") var pushOnlyByDeviceCode: PushOnlyByDeviceIDCtl? = null
) : Serializable
