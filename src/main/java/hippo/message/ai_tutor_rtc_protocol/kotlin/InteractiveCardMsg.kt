package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 互动卡片信息
 */
data class InteractiveCardMsg(
    @SerializedName("tutor_id") var tutorId: Long,
    @SerializedName("tutor_round_id") var tutorRoundId: Long,
    @SerializedName("tutor_part_id") var tutorPartId: Long,
    @SerializedName("question_content") var questionContent: String,
    @SerializedName("options") var options: List<OptionContent>,
) : Serializable
