/*
 * Holds the CvQuestionBlock list that Gson reads from the capitalized JSON key Blocks.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CvQuestion (
    @SerializedName("Blocks")
    var blocks: List<CvQuestionBlock>,
): Serializable
