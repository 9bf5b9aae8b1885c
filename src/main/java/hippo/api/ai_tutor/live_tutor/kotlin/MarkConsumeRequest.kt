/*
 * Carries a list of tutor ids, serialized by Gson under the single key tutor_id.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MarkConsumeRequest(
    @SerializedName("tutor_id")
    var tutorId: List<Long>
) : Serializable {
}
