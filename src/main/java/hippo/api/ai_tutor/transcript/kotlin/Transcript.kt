/*
 * Wraps a non-null list of TranscriptSegment entries, read and written under the JSON key
 * "segments".
 */
package hippo.api.ai_tutor.transcript.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Transcript(
    @SerializedName("segments")
    var segments: List<TranscriptSegment>,
) : Serializable
