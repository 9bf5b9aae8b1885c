package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 上报题目 resp
 *
 */
data class WrongQuestionsUsedReportResponse(
    // status info
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
