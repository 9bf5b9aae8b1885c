/*
 * Result of the batch tag lookup: a list of KnowledgePointTag under knowledge_point_tag_infos,
 * plus a StatusInfo. The constructor requires both.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("unused", "ENUM_CLASS_IN_EXTERNAL_DECLARATION_WARNING", "NESTED_CLASS_IN_EXTERNAL_INTERFACE_WARNING")
data class BatchGetKnowledgePointTagResponse(
    @SerializedName("knowledge_point_tag_infos")
    var knowledgePointTagInfos: List<KnowledgePointTag>,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
