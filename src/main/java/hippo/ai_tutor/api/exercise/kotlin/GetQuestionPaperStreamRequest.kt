/*
 * Carries a single stream key, sent under the JSON name stream_key.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionPaperStreamRequest(
    @SerializedName("stream_key")
    var streamKey: String,
) : Serializable
