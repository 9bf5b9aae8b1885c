/*
 * Holds one piece of transcript text with its start and end times, both stored as Long millisecond
 * values under snake_case JSON keys.
 */
package hippo.api.ai_tutor.transcript.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TranscriptSegment(
    @SerializedName("text")
    var text: String,
    @SerializedName("start_time_ms")
    var startTimeMs: Long,
    @SerializedName("end_time_ms")
    var endTimeMs: Long,
) : Serializable
