/*
 * Carries a reply that maps each vid string to its Transcript, plus a statusInfo, with snake_case
 * JSON keys set by Gson.
 */
package hippo.api.ai_tutor.transcript.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * vidToTranscript defaults to null, so readers must handle a missing map.
 */
data class MGetTranscriptResponse(
    @SerializedName("vid_to_transcript")
    var vidToTranscript: Map<String, Transcript>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
