package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The hint questions, and whether the call succeeded. */
data class GetTipQuestionsResponse(
    @SerializedName("questions")
    var questions: List<String>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
