/*
 * Groups knowledge points under a unique key with a status.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three fields are required, and the point list is mutable.
 */
data class KnowledgePointTag(
    @SerializedName("unique_key")
    var uniqueKey: String,
    @SerializedName("status")
    var status: KnowledgePointTagStatus,
    @SerializedName("knowledge_points")
    var knowledgePoints: MutableList<KnowledgePoint>
) : Serializable
