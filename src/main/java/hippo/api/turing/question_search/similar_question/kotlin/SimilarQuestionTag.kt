/*
 * A tag name plus an is_hard flag, each left null when the JSON omits it.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimilarQuestionTag (
    @SerializedName("tag_name")
    var tagName:String?=null,
    
    @SerializedName("is_hard")
    var isHard:Boolean?=null
    
):Serializable
