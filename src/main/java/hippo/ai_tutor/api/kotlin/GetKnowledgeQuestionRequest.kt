/*
 * Request carrying a required list of Long IDs under knowledge_question_ids, which the type allows
 * to be empty.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetKnowledgeQuestionRequest(
    @SerializedName("knowledge_question_ids")
    var knowledgeQuestionIds: List<Long>,
) : Serializable
