/*
 * Print reply pairing a nullable list of print infos with a status.
 */
package hippo.api.turing.question_search.similar_question.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only statusInfo has no default value.
 */
data class PrintSimilarQuestionResponse(
        @SerializedName("similar_question_print_info_list") var similarQuestionPrintInfoList: List<SimilarQuestionPrintInfo>? = null,
        @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
