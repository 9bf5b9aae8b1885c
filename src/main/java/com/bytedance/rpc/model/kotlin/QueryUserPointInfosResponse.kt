/*
 * Response to the point query, with a list of point entries, total and learned counts, and a
 * status_info block, each nullable and mapped by Gson through its snake_case key.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryUserPointInfosResponse(
    @SerializedName("point_infos")
    var pointInfos: List<UserPointInfo>? = null,
    @SerializedName("total_point_num")
    var totalPointNum: Long? = null,
    @SerializedName("learned_point_num")
    var learnedPointNum: Long? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo? = null
) : Serializable
