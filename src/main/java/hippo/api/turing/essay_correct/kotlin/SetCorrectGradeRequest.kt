/*
 * Request with three non-null fields and no defaults, so each constructor call must give the
 * stream key, essay id and content.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetCorrectGradeRequest(
        @SerializedName("stream_key")
        var streamKey: String,
        @SerializedName("essay_id")
        var essayId: Long,
        @SerializedName("content")
        var content: String
) : Serializable
