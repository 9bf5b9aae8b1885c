/*
 * Wraps a single GenerateSimilarQuestion under the JSON key generate_similar_question; it may be
 * null.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenerateSimilarQuestionRequest(
        @SerializedName("generate_similar_question")
        var generateSimilarQuestion: GenerateSimilarQuestion? = null
): Serializable
