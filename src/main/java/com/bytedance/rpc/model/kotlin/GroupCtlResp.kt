/*
 * Carries a group control reply, an overall error code and per-device results, under PascalCase
 * JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GroupCtlResp(@SerializedName("Code")
                        var code: GroupErrorCode,
                        @SerializedName("Results")
                        var results: List<GroupDeviceRes>) : Serializable
