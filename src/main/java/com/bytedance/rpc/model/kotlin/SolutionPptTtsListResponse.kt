/*
 * Pairs a required StatusInfo with an optional TtsInfo list, which defaults to null when the
 * constructor omits it.
 */
package com.bytedance.rpc.model.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SolutionPptTtsListResponse(
    @SerializedName("tts_infos")
    var ttsInfos: List<TtsInfo>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
