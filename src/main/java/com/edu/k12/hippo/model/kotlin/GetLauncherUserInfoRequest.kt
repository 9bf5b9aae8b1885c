package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Desc: 请求参数
 */
data class GetLauncherUserInfoRequest(
    @SerializedName("user_id")
    var userId: Long? = null,
    @SerializedName("need_medal_info")
    var needMedalInfo: Boolean? = null
) : Serializable
