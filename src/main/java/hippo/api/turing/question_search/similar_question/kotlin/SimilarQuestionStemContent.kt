/*
 * Wraps a single stem string read from the JSON key stem; it stays null when that key is absent.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimilarQuestionStemContent (
    @SerializedName("stem")
    var stem:String?=null
    
):Serializable
