/*
 * Response that pairs an optional coin_count with a required status_info; coinCount defaults to
 * null, while statusInfo must be passed.
 */
package hippo.api.turing.report.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportUserItemResponse(
    @SerializedName("coin_count")
    var coinCount: Int? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
