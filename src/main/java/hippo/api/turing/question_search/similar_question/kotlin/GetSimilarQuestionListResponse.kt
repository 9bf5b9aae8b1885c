/*
 * Gson maps this similar-question list reply from its snake_case JSON keys.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so each of the three must be passed on construction.
 */
data class GetSimilarQuestionListResponse(
        @SerializedName("similar_question_record_list") var similarQuestionRecordList: List<SimilarQuestionRecord>,
        @SerializedName("trigger_generate_similar_question") var triggerGenerateSimilarQuestion: Boolean,
        @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
