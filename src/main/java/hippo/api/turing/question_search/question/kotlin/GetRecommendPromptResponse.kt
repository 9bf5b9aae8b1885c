/*
 * Response returning prompt strings as a list, which may be empty, together with a status object.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetRecommendPromptResponse(
    @SerializedName("prompts")
    var prompts: List<String>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable {
}
