/*
 * Response keyed by Long IDs, each mapping to a KnowledgeQuestion, plus a status.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.ai_tutor_tool_box_common.kotlin.KnowledgeQuestion
import java.io.Serializable

/**
 * The map is nullable and defaults to null; Gson reads JSON object keys as strings and converts
 * them to Long when deserializing.
 */
data class GetKnowledgeQuestionResponse(
    @SerializedName("knowledge_questions")
    var knowledgeQuestions: Map<Long, KnowledgeQuestion>? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
