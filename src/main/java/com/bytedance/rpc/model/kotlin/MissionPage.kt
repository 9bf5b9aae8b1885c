/*
 * Gson-mapped page of missions split into finished and unfinished lists, either of which may be
 * null, plus a required tips string.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MissionPage(
    @SerializedName("finished_missions")
    var finishedMissions: List<Mission>? = null,
    @SerializedName("unfinished_missions")
    var unfinishedMissions: List<Mission>? = null,
    @SerializedName("tips")
    var tips: String
) : Serializable
