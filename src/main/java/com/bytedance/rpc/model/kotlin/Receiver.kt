/*
 * Identifies a receiver by product, app, user and device IDs; its JSON keys are capitalized, and
 * none of its fields is nullable or has a default.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Receiver(
    @SerializedName("ProductID")
    var productID: Int,
    @SerializedName("AppID")
    var appID: Int,
    @SerializedName("UserID")
    var userID: Long,
    @SerializedName("DeviceID")
    var deviceID: Long
) : Serializable
