/*
 * Pairs a user, device, connection and group with an error code, under Gson's capitalized JSON
 * keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All five properties are required.
 */
data class GroupDeviceRes (
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("DeviceID")
    var deviceID: Long,
    @SerializedName("ConnUUID")
    var connUUID: String,
    @SerializedName("Group")
    var group: String,
    @SerializedName("Code")
    var code: GroupErrorCode,
    ) : Serializable
