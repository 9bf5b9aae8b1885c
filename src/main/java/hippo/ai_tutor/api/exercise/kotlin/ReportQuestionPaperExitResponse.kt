/*
 * Carries only a StatusInfo, read from the status_info JSON key, with no other payload.
 */
package hippo.ai_tutor.api.exercise.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportQuestionPaperExitResponse(
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
