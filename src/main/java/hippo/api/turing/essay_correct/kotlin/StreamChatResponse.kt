/*
 * Holds one streamed piece of output: Gson maps the stream_key, chunk and status_info JSON keys
 * onto these fields, all declared non-null.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StreamChatResponse(
        @SerializedName("stream_key") var streamKey : String,
        @SerializedName("chunk") var chunk: Chunk,
        @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
