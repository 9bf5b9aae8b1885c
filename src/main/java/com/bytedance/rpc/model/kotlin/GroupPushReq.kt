/*
 * Describes a push to a group: identifiers, delivery options such as timeout and acknowledgement,
 * a raw byte payload with its encoding and type, and optional version, platform and tag filters.
 * Gson maps each property to the capitalized key named in its SerializedName annotation.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only the three filter objects default to null, and every other property must be passed in.
 * Data-class equality compares the payload array by reference, not by content.
 */
data class GroupPushReq (
    @SerializedName("ProductID")
    var productID: Int,
    @SerializedName("AppID")
    var appID: Int,
    @SerializedName("Group")
    var group: String,
    @SerializedName("Service")
    var service: Int,
    @SerializedName("Method")
    var method: Int,
    @SerializedName("WithDeviceList")
    var withDeviceList: Boolean,
    @SerializedName("Timeout")
    var timeout: Int,
    @SerializedName("NeedAck")
    var needAck: Boolean,
    @SerializedName("MessageID")
    var messageID: String,
    @SerializedName("Scope")
    var scope: GroupScope ,
    @SerializedName("PayloadEncoding")
    var payloadEncoding: String,
    @SerializedName("PayloadType")
    var payloadType: String,
    @SerializedName("Payload")
    var payload: ByteArray,
    @SerializedName("Extended")
    var extended: Map<String, String>,
    @SerializedName("VersionFilter")
    var versionFilter: ClientVersionFilter? =  null,
    @SerializedName("PlatformFilter")
    var platformFilter: DevicePlatformFilter? =  null,
    @SerializedName("TagFilter")
    var tagFilter: TagFilter? =  null,
    @SerializedName("QPSLimit")
    var qPSLimit: Long,
    @SerializedName("ExpressionFilter")
    var expressionFilter: String,
    ) : Serializable
