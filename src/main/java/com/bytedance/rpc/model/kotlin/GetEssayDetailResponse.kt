/*
 * Wraps one essay's detail with a status block, both decoded from JSON by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.service.common.sync_essay_common.kotlin.EssayDetail
import java.io.Serializable

/**
 * detail uses the shared EssayDetail type from another package.
 */
data class GetEssayDetailResponse(@SerializedName("detail")
                                  var detail: EssayDetail,
                                  @SerializedName("status_info")
                                  var statusInfo: StatusInfo) : Serializable
