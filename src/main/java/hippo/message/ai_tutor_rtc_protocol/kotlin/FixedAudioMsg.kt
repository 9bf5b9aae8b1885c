/*
 * Selects a fixed audio clip by its FixedAudioType; fixedText is optional and defaults to null
 * when a Kotlin caller omits it.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FixedAudioMsg(
    @SerializedName("fixed_audio_type")
    var fixedAudioType: FixedAudioType,
    @SerializedName("fixed_text")
    var fixedText: String? = null

): Serializable
