/*
 * Only text is required; voiceVid and spokenEnglishJudge default to null, and @SerializedName maps
 * their snake_case JSON keys to these camelCase properties.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpokenEnglishTextAndVoiceContent(
    @SerializedName("text")
    var text: String,
    @SerializedName("voice_vid")
    var voiceVid: String? = null,
    @SerializedName("spoken_english_judge")
    var spokenEnglishJudge: String? = null
) : Serializable
