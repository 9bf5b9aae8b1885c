/*
 * Wraps a tag_list of SimilarQuestionTag; the list stays null when that key is missing.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimilarQuestionTagContent (
    @SerializedName("tag_list")
    var tagList: List<SimilarQuestionTag>?=null
    
):Serializable
