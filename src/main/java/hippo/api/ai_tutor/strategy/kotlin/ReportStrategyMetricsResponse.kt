/*
 * Holds only a status info object, which, unlike the request fields, is non-null and must be
 * passed at construction.
 */
package hippo.api.ai_tutor.strategy.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportStrategyMetricsResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
): Serializable
