/*
 * Bundles optional TTS speed and pitch as doubles with memory status and interaction mode as
 * integers; every field may be null.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserSetting(
    @SerializedName("tts_speed")
    var ttsSpeed: Double? = null,
    @SerializedName("memory_status")
    var memoryStatus: Int? = null,
    @SerializedName("interaction_mode")
    var interactionMode: Int? = null,
    @SerializedName("tts_pitch")
    var ttsPitch: Double? = null,
) : Serializable
