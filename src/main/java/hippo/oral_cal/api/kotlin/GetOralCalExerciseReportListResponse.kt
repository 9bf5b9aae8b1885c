/*
 * Returns one page of exercises together with the page response that describes that page, plus
 * status info. All three fields are non-null in Kotlin.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.oral_cal_common.kotlin.PageResponse
import java.io.Serializable

data class GetOralCalExerciseReportListResponse(
    @SerializedName("exercise_list")
    var exerciseList: List<OralCalExercise>,
    @SerializedName("page_response")
    var pageResponse: PageResponse,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
