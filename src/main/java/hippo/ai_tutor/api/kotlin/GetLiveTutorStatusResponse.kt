/*
 * Maps the Gson live tutor status reply: the two status codes, the latest tutor id, the usage time
 * and limit, and a StatusInfo.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default value, so Kotlin code that builds this class must pass all six values.
 */
data class GetLiveTutorStatusResponse(
    @SerializedName("live_tutor_status")
    var liveTutorStatus: Int,
    @SerializedName("feedback_status")
    var feedbackStatus: Int,
    @SerializedName("latest_tutor_id")
    var latestTutorId: Long,
    @SerializedName("used_time")
    var usedTime: Long,
    @SerializedName("limit")
    var limit: Long,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
