/*
 * Holds the SpokenEnglishTopic list and its StatusInfo, read by Gson from the JSON keys topics and
 * status_info.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishTopicsResponse(
    @SerializedName("topics")
    var topics: List<SpokenEnglishTopic>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
