/*
 * Response that holds the top-level Area tree plus status_info; statusInfo has no default, so
 * Kotlin callers must always supply it.
 */
package hippo.api.turing.report.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetReportOptionsResponse(
    @SerializedName("areas")
    var areas: List<Area>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
