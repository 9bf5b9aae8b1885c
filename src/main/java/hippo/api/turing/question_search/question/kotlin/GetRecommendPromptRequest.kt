/*
 * Request carrying a list of string keys and a camera source, both required and mapped by Gson
 * from snake_case names.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.GeneralCameraSource
import java.io.Serializable

data class GetRecommendPromptRequest(
    @SerializedName("temp_unique_keys")
    var tempUniqueKeys: List<String>,
    @SerializedName("general_camera_source")
    var generalCameraSource: GeneralCameraSource
): Serializable {
}
