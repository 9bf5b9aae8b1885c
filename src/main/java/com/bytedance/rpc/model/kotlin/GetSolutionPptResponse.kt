/*
 * Response pairing a SolutionPpt under the JSON key ppt with status info under status_info.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSolutionPptResponse(
    @SerializedName("ppt") var ppt: SolutionPpt ,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable {}
