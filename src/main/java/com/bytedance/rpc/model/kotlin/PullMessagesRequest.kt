/*
 * Request body whose PascalCase JSON keys are mapped onto camelCase properties through
 * @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is non-null without a default, so Kotlin callers must supply each one, including
 * the Extended map.
 */
data class PullMessagesRequest(
    @SerializedName("ProductID")
    var productID: Int,
    @SerializedName("AppID")
    var appID: Int,
    @SerializedName("DeviceID")
    var deviceID: Long,
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("ConnUUID")
    var connUUID: String,
    @SerializedName("Cursor")
    var cursor: String,
    @SerializedName("Extended")
    var extended: Map<String,String>,
    @SerializedName("BackgroundStatus")
    var backgroundStatus: Int): Serializable
