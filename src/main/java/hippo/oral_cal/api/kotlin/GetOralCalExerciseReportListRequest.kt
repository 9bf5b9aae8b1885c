/*
 * Wraps only the paging request used to list oral-calculation exercise reports, and that field is
 * required.
 */
package hippo.oral_cal.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.PageRequest
import java.io.Serializable

data class GetOralCalExerciseReportListRequest(
    @SerializedName("page_request")
    var pageRequest: PageRequest
) : Serializable
