/*
 * Response body reporting frequency-control state, a remaining count and an optional
 * ability_closed flag, alongside status_info.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * abilityClosed is the only nullable field. The other three must be supplied when constructing.
 */
@RpcKeep
data class GetAiLessonUgcProductionEntryResponse(
    /** 是否开启频控  */
    @SerializedName("hit_frequency_control")
    var hitFrequencyControl: Boolean ,

    @SerializedName("remain_num")
    var remainNum: Int ,

    @SerializedName("ability_closed")
    var abilityClosed: Boolean? = null ,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
): Serializable
