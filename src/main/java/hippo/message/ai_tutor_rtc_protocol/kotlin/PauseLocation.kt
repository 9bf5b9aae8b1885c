package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 暂停位置信息
 */
data class PauseLocation(
  @SerializedName(value = "last_tutor_part_id")
  var lastTutorPartId: Long? = null,
  @SerializedName(value = "last_tts_audio_idx")
  var lastTtsAudioIdx: Long? = null,
) : Serializable
