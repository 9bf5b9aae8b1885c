/*
 * Describes one connection's user, device, client version, platform and tags; Gson maps each
 * property to the capitalised JSON key in its annotation, such as ConnUUID or IDC.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All seven properties are non-null and mutable.
 */
data class ConnInfo(
    @SerializedName("ConnUUID")
    var connUUID: String,

    /**
     * 用户ID
     */
    @SerializedName("UserID")
    var userID: Long,

    /**
     * 设备Id
     */
    @SerializedName("DeviceID")
    var deviceID: Long,

    @SerializedName("ClientVersion")
    var clientVersion: Int,

    @SerializedName("Platform")
    var platform: Platform,

    @SerializedName("IDC")
    var iDC: String,

    @SerializedName("Tag")
    var tag: String
) : Serializable
