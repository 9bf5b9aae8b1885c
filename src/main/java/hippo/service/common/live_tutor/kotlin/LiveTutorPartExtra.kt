/*
 * Holds an optional TtsInfo under the JSON key tts_info, which stays null when the key is missing.
 */
package hippo.service.common.live_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveTutorPartExtra(
    @SerializedName("tts_info") var ttsInfo: TtsInfo? = null,
) : Serializable
