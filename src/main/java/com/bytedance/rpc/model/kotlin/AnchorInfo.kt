/*
 * Holds three optional strings mapped by Gson to snake_case keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class AnchorInfo(
    @SerializedName("impression_info")
    var impressionInfo: String? = null,
    @SerializedName("app_info")
    var appInfo: String? = null,
    @SerializedName("time_cost_to_pb")
    var timeCostToPb: String? = null
) : Serializable
