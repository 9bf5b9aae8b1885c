/*
 * Asks for the correct result of one detection, identified by its Long detection_id.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQuestionCorrectResultRequest(
    @SerializedName("detection_id")
    var detectionId: Long
) : Serializable
