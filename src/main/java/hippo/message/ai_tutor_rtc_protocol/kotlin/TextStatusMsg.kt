package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文本状态消息
 */
data class TextStatusMsg(
  @SerializedName(value = "tutor_id")
  var tutorId: Long,
  @SerializedName(value = "tutor_round_id")
  var tutorRoundId: Long,
  @SerializedName(value = "tutor_part_id")
  var tutorPartId: Long,
  @SerializedName(value = "status")
  var status: Int? = null,
  @SerializedName(value = "text")
  var text: String? = null,
) : Serializable
