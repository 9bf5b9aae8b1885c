/*
 * Holds two nullable strings, mapped from the JSON keys tts_voice_model and latex_model, and both
 * default to null.
 */
package hippo.service.common.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TtsInfo(
    @SerializedName("tts_voice_model") var ttsVoiceModel: String? = null,
    @SerializedName("latex_model") var latexModel: String? = null,
) : Serializable
