package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 设备标识
 */
data class Device(
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("DeviceID")
    var deviceID: Long,
) : Serializable
