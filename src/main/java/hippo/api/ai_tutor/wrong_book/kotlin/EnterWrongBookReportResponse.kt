/*
 * Carries only a StatusInfo, which Gson reads and writes under the JSON key status_info.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EnterWrongBookReportResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
