/*
 * Response body carrying a CnCorrectReport, four separate EssayStatus values and a required
 * StatusInfo, each mapped to its snake_case JSON key through Gson's SerializedName.
 */
package hippo.api.turing.essay_correct.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import ixleno.turing_essay_correct.kotlin.CnCorrectReport
import java.io.Serializable

/**
 * Every field except statusInfo defaults to null, so a caller can build one by passing only
 * statusInfo.
 */
data class GetCorrectContentResponse (
    @SerializedName("content")
    var content: CnCorrectReport? = null,
    @SerializedName("conception_status")
    var conceptionStatus: EssayStatus? = null,
    @SerializedName("correct_status")
    var correctStatus: EssayStatus? = null,
    @SerializedName("advice_status")
    var adviceStatus: EssayStatus? = null,
    @SerializedName("polish_status")
    var polishStatus: EssayStatus? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
