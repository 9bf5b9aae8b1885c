/*
 * Gson-mapped request for detection history, filtered by a list of detection types and paged by
 * optional offset and limit.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

data class GetDecetionHistoryRequest (
    @SerializedName("type")
    var type: List<DetectionType>,

    @SerializedName("offset")
    var offset: Int? = null,

    @SerializedName("limit")
    var limit: Int? = null
)
