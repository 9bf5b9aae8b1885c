/*
 * Carries generated English practice text as a Markdown string alongside a status, with Gson
 * mapping each property to its snake_case JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEnglishPracticeResponse(
    @SerializedName("practice_markdown")
    var practiceMarkdown: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
