/*
 * Response holding point infos and a StatusInfo; both fields are nullable and default to null,
 * which gives a no-argument constructor.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueryPointInfosResponse(@SerializedName("point_infos") var pointInfos: List<PointInfo>? = null,
                                   @SerializedName("status_info")  var statusInfo: StatusInfo? = null): Serializable
