/*
 * Request payload whose properties Gson maps to capitalized JSON keys such as "StartCursor" and
 * "LatestN".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No property has a default, so callers must supply all seven, including a non-null Device.
 */
data class QueryQosMsgQueueReq(
    @SerializedName("ProductID")
    var productID: Int,
    @SerializedName("AppID")
    var appID: Int,
    @SerializedName("Service")
    var service: Int,
    @SerializedName("Device")
    var device: Device,
    @SerializedName("StartCursor")
    var startCursor: Long,
    @SerializedName("EndCursor")
    var endCursor: Long,
    @SerializedName("LatestN")
    var latestN: Long
) : Serializable
