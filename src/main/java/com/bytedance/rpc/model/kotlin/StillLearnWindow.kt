/*
 * Gson-mapped pair of required texts, tip and subTip, read from snake_case JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StillLearnWindow(
    @SerializedName("tip")
    var tip: String,
    @SerializedName("sub_tip")
    var subTip: String
) : Serializable
