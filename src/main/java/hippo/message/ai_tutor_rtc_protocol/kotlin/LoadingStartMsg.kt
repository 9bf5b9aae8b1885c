package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Loading 状态集成RTC协议
 */
data class LoadingStartMsg(
    @SerializedName("tutor_id") var tutorId: Long,
    @SerializedName("tutor_round_id") var tutorRoundId: Long,
    @SerializedName("tutor_part_id") var tutorPartId: Long,
    @SerializedName("stream_id") var streamId: String,
    @SerializedName("loading_step") var loadingStep: Int? = null
) : Serializable
