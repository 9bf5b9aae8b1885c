/*
 * Carries metadata for one piece of tutor audio, with Gson annotations mapping each Kotlin
 * property to its snake_case JSON key.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server timestamp is the only property with a default (null), so Kotlin callers must pass
 * every other value.
 */
data class AudioExtra(
    @SerializedName("tutor_id")
    var tutorId: Long,
    @SerializedName("tutor_round_id")
    var tutorRoundId: Long,
    @SerializedName("tutor_part_id")
    var tutorPartId: Long,
    @SerializedName("part_in_tutor_idx")
    var partInTutorIdx: Long,
    @SerializedName("is_end")
    var isEnd: Boolean,
    @SerializedName("tts_subtitle")
    var ttsSubtitle: String,
    @SerializedName("audio_server_timestamp_ms")
    var audioServerTimestampMs: Long? = null,
    @SerializedName("tts_idx")
    var ttsIdx: Long,
) : Serializable
