/*
 * Holds two nullable Gson-mapped flags: like_status and already_operate.
 */
package com.bytedance.tutor.creation.model

import com.google.gson.annotations.SerializedName

data class LikePostLocalData(
    @SerializedName("like_status") val likeStatus: Boolean?,
    @SerializedName("already_operate") val isAlreadyOperate: Boolean?
)
