/*
 * Response with an optional essay and an optional waiting tip, both null when absent. statusInfo
 * has no default and must be passed.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayReportDetailResponse(
        @SerializedName("waiting_tip")
        var waitingTip: String? = null,
        @SerializedName("essay")
        var essay: Essay? = null,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
) : Serializable
