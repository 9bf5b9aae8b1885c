/*
 * Response body holding a list of AI recommendation strings and a status, with Gson mapping each
 * field to its JSON key.
 */
package hippo.api.turing.writing_v2.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAIRecommendResponse (
    @SerializedName("ai_recommend_list")
    var aiRecommendList: List<String> ,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
) : Serializable
