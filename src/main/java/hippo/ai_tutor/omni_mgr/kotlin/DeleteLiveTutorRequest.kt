/*
 * Pairs one user id with a list of tutor ids, which Gson maps to snake_case JSON keys.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteLiveTutorRequest(
    @SerializedName("tutor_ids") var tutorIds: List<Long>,
    @SerializedName("user_id") var userId: Long,
) : Serializable
