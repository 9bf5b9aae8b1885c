/*
 * Gson-mapped JSON body for creating feedback on a resource, where only question and advice are
 * optional and default to null.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

data class CreateFeedbackRequest(
    @SerializedName("resource_id") var resourceId: String,
    @SerializedName("type") var type: Long,
    @SerializedName("label_ids") var labelIds: List<Int>,
    @SerializedName("question") var question: String? = null,
    @SerializedName("advice") var advice: String? = null
)
