package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 字幕消息
 */
data class SubtitleMsg(
  @SerializedName(value = "round")
  var round: Long,
  @SerializedName(value = "text_action")
  var textAction: TextAction,
  @SerializedName(value = "text")
  var text: String,
  @SerializedName(value = "live_tutor_subtitle")
  var liveTutorSubtitle: LiveTutorSubtitle? = null,
  @SerializedName(value = "total_subtitle")
  var totalSubtitle: List<LiveTutorSubtitle>? = null,
) : Serializable
