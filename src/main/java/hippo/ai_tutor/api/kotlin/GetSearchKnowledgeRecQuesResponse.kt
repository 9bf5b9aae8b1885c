/*
 * Response that pairs a list of RecommendInfo entries with a StatusInfo, which Gson maps from the
 * JSON keys rec_list and status_info.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSearchKnowledgeRecQuesResponse(
    @SerializedName("rec_list")
    var recList: List<RecommendInfo>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
    /**
     * Builds the same text the data class would generate, with both properties in declaration
     * order.
     */
    override fun toString(): String {
        return "GetSearchKnowledgeRecQuesResponse(recList=$recList, statusInfo=$statusInfo)"
    }
}
