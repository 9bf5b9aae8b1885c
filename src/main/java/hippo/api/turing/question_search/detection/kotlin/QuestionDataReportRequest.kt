/*
 * Carries a scene type and an optional string-to-string data map, which Gson maps to snake_case
 * keys.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QuestionDataReportRequest(
    @SerializedName("scene_type")
    var sceneType: String,
    @SerializedName("data")
    var data: Map<String, String>? = null
) : Serializable
