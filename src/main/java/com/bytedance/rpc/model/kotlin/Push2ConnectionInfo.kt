/*
 * Carries one connection's status and identity details as Gson-mapped properties under PascalCase
 * keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Status, background state and platform are typed values whose JSON form must match how Gson maps
 * those types.
 */
data class Push2ConnectionInfo(
    @SerializedName( "PushStatus")
    var pushStatus: StatusCode,
    @SerializedName("BackgroundStatus")
    var backgroundStatus: BackgroundStatusCode,
    @SerializedName("UserID")
    var userID :Long,
    @SerializedName("DeviceID")
    var deviceID: Long,
    @SerializedName("DevicePlatform")
    var devicePlatform : Platform,
    @SerializedName("ClientVersion")
    var clientVersion: Int,
    @SerializedName("ConnTag")
    var connTag: String): Serializable
