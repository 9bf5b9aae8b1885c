/*
 * Holds one push request as a plain data object that Gson maps to and from JSON. Each
 * @field:SerializedName puts the JSON key name on the backing field, which is what Gson reads, and
 * Serializable also allows Java serialization. Nothing here checks or changes values; it only
 * carries them.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Kotlin callers must pass every parameter that has no default. The six nullable fields (the four
 * filters, allIDC and pushOnlyByDeviceCode) default to null, so leaving them out of the
 * constructor call leaves them unset.
 */
data class PushRequest(
    @field:SerializedName("ProductID")
    var productID: Int,

    @field:SerializedName("AppID")
    var appID: Int,

    @field:SerializedName("Service")
    var service: Int,

    @field:SerializedName("Method")
    var method: Int,

    @field:SerializedName("Devices")
    var devices: List<Device>,

    @field:SerializedName("PayloadEncoding")
    var payloadEncoding: String,

    @field:SerializedName("PayloadType")
    var payloadType: String,

    @field:SerializedName("Payload")
    var payload: ByteArray,

    @field:SerializedName("TTL")
    var tTL: Long,

    @field:SerializedName("MessageID")
    var messageID: String,

    @field:SerializedName("Extended")
    var extended: Map<String, String>,

    @field:SerializedName("VersionFilter")
    var versionFilter: ClientVersionFilter? = null,

    @field:SerializedName("PlatformFilter")
    var platformFilter: DevicePlatformFilter? = null,

    @field:SerializedName("DeviceFilter")
    var deviceFilter: List<Device>? = null,

    @field:SerializedName("TagFilter")
    var tagFilter: TagFilter? = null,

    @field:SerializedName("NotPushBackground")
    var notPushBackground: Boolean,

    @field:SerializedName("AllIDC")
    var allIDC: Boolean? = null,

    @field:SerializedName("QoS")
    var qoS: Int,

    @field:SerializedName("DowngradeToQos0WhenStorageErr")
    var downgradeToQos0WhenStorageErr: Boolean,

    @field:SerializedName("PushOnlyByDeviceCode")
    var pushOnlyByDeviceCode: PushOnlyByDeviceIDCtl? = null
) : Serializable
