package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 故事详情数据，包括参与剧情的角色以及剧情完成次数
 */
data class StoryInfo(
    @SerializedName("session_id")
    var sessionId: String? = null,

    @SerializedName("main_role_id")
    var mainRoleId: Long,

    @SerializedName("user_role_id")
    var userRoleId: Long,

    @SerializedName("finished_times")
    var finishedTimes: Int
) : Serializable
