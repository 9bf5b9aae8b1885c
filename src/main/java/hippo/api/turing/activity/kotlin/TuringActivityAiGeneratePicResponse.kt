/*
 * Returns a GaoKao25AigcResult, an activity_aigc_record_id and today_remaining_usage_count, each
 * nullable, together with status_info.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * statusInfo is the only field without a default and is non-null, so it is the one required
 * constructor argument.
 */
data class TuringActivityAiGeneratePicResponse(
    @SerializedName("gao_kao_25_result") var gaoKao25Result: GaoKao25AigcResult? = null,
    @SerializedName("activity_aigc_record_id") var activityAigcRecordId: Long? = null,
    @SerializedName("today_remaining_usage_count") var todayRemainingUsageCount: Int? = null,
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
