/*
 * Carries the detected question pieces as one required list under the JSON key search_pieces.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionSearchDetection(
        @SerializedName("search_pieces")
    var searchPieces: List<QuestionPiece>,
) : Serializable
