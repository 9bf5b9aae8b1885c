/*
 * Holds the vids list that Gson writes under the JSON key "vids".
 */
package hippo.api.ai_tutor.transcript.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MGetTranscriptRequest(
    @SerializedName("vids")
    var vids: List<String>,
) : Serializable
