/*
 * Request naming which similar-question stream to read; streamKey defaults to null.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSimilarQuestionStreamRequest(
        @SerializedName("stream_key") var streamKey: String? = null
) : Serializable
