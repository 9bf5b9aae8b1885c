/*
 * Carries the JSON body for creating feedback on a resource. Gson maps each property to its
 * snake_case key through @SerializedName, and Serializable lets instances go through Java
 * serialization.
 */
package hippo.api.turing.writing.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The resource id, type and label ids must be supplied when constructing; question, advice and
 * subject are optional and default to null.
 */
data class CreateWritingFeedbackRequest(
    @SerializedName("resource_id") var resourceId: String,
    @SerializedName("type") var type: ArtFBResourceType,
    @SerializedName("label_ids") var labelIds: List<Long>,
    @SerializedName("question") var question: String? = null,
    @SerializedName("advice") var advice: String? = null,
    @SerializedName("subject") var subject: Subject? = null,
) : Serializable
