/*
 * Wraps one StatusInfo under the status_info key; the property is declared non-null and has no
 * default.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QuestionDataReportResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
