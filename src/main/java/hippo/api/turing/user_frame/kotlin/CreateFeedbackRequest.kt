/*
 * Feedback body with an optional bug comment and an optional list of Image attachments. Both
 * default to null, so either may be omitted.
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreateFeedbackRequest(
    @SerializedName("bug_comment")
    var bugComment: String? = null, 
    @SerializedName("bug_images")
    var bugImages: List<Image>? = null
) : Serializable
