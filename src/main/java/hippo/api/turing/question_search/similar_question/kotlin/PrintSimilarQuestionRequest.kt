/*
 * Request carrying similar-question record ids for printing; the id list defaults to null, not to
 * an empty list.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PrintSimilarQuestionRequest(
        @SerializedName("similar_question_record_id_list") var similarQuestionRecordIdList: List<Long>? = null
) : Serializable
