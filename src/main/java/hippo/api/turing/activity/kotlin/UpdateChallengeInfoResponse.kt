/*
 * Gson-mapped response to a challenge info update, reporting completion and a status.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * statusInfo has no default, so every constructor call must pass it.
 */
data class UpdateChallengeInfoResponse(
    @SerializedName("is_completed")
    var isCompleted: Boolean? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
