/*
 * Carries TTS speed and pitch, pause location and memory status as snake_case JSON fields; each is
 * nullable, so a message may omit any of them.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModifyTutorUserSettingMsg(
    @SerializedName("tts_speed") var ttsSpeed: Double? = null,
    @SerializedName("pause_location") var pauseLocation: PauseLocation? = null,
    @SerializedName("memory_status") var memoryStatus: Int? = null,
    @SerializedName("tts_pitch") var ttsPitch: Double? = null,
) : Serializable
