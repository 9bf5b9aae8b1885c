/*
 * Response to a page deletion call, carrying only the status block that Gson reads from
 * status_info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeletePageResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
