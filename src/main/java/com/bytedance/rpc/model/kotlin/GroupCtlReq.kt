/*
 * Describes a group control request for Gson, whose JSON keys are PascalCase, unlike the
 * snake_case story models in this package.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All ten properties are non-null without defaults, so each must be supplied; code and scope are
 * typed, while method and service are plain Ints.
 */
data class GroupCtlReq(@SerializedName("ProductID")
                       var productID: Int,
                       @SerializedName("AppID")
                       var appID: Int,
                       @SerializedName("Group")
                       var group: String,
                       @SerializedName("Devices")
                       var devices: List<Device>,
                       @SerializedName("Code")
                       var code: GroupCtlCode,
                       @SerializedName("WithDeviceList")
                       var withDeviceList: Boolean,
                       @SerializedName("Method")
                       var method: Int,
                       @SerializedName("Service")
                       var service: Int,
                       @SerializedName("Scope")
                       var scope: GroupScope,
                       @SerializedName("Groups")
                       var groups: List<String>) : Serializable
