/*
 * Gson-mapped point summary: an optional list of point entries, total and learned counts that
 * default to null, and an optional toast message.
 */
package com.bytedance.tutor.creation.model

import com.bytedance.rpc.model.kotlin.UserPointInfo
import com.google.gson.annotations.SerializedName

data class UserPointInfoData(
    @SerializedName("pointInfos")
    val pointInfos: List<UserPointInfo>? = null,
    @SerializedName("totalPointNum")
    val totalPointNum: Long? = null,
    @SerializedName("learnedPointNum")
    val learnedPointNum: Long? = null,
    @SerializedName("toastMsg")
    val toastMsg: String?
)
