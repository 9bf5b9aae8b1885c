/*
 * Both ids default to null, and by default Gson leaves null fields out of the JSON it writes.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCommonFeedbackConfRequest(
    @SerializedName("tutor_id") var tutorId: Long? = null,
    @SerializedName("user_id") var userId: Long? = null,
) : Serializable
