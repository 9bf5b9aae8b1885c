/*
 * Response that wraps a single StatusInfo, imported from another model package and read from the
 * "status_info" key.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ClearStoryResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
