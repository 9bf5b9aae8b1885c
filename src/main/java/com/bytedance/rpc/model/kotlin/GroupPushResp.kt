/*
 * Reports a group push outcome: an overall code, a pushed-device count, and lists of failed
 * devices and error codes, under capitalized JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GroupPushResp(
    @SerializedName("Code")
    var code: GroupErrorCode,
    @SerializedName("PushedDeviceCount")
    var pushedDeviceCount: Int,
    @SerializedName("FailedDevices")
    var failedDevices: List<Device>,
    @SerializedName("Reasons")
    var reasons: List<GroupErrorCode>,
    ) : Serializable
