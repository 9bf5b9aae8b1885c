/*
 * Carries the stream identifier, sent under the JSON key stream_id.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetBrisaBexStreamRequest(@SerializedName(value = "stream_id") var streamId: String) :
    Serializable
