/*
 * Serializable module record holding display and identity codes and a time-length range; its min
 * and max bounds are kept as Int values exactly as received from JSON.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ModuleData(

    @SerializedName("display_code")
    var displayCode: String,

    @SerializedName("identity_code")
    var identityCode: String,

    @SerializedName("max_time_len")
    var maxTimeLen: Int,

    @SerializedName("min_time_len")
    var minTimeLen: Int,
) : Serializable
