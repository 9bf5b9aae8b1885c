/*
 * Holds text-to-speech settings as a Serializable data class, with Gson mapping each field to the
 * snake_case JSON key named in its annotation.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Pitch, speed and volume are plain Doubles with no range check here; only ttsMode may be left
 * out, and it defaults to null.
 */
data class TtsParam(
    @SerializedName("pitch")
    var pitch: Double,

    @SerializedName("speed")
    var speed: Double,

    @SerializedName("volume")
    var volume: Double,

    @SerializedName("voice_type")
    var voiceType: TtsSpeechVoiceType,

    @SerializedName("emotion")
    var emotion: EmotionType,

    @SerializedName("tts_mode")
    var ttsMode: TtsMode? = null

) : Serializable
