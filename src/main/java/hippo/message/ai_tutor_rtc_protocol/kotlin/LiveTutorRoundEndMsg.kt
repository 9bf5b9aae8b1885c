package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 课堂环节结束
 */
data class LiveTutorRoundEndMsg(
    @SerializedName("tutor_id") var tutorId: Long,
    @SerializedName("tutor_round_id") var tutorRoundId: Long
) : Serializable
