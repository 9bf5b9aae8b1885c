/*
 * Returns third-level knowledge points split into newly added ones and the full list, plus a
 * cursor and a flag telling whether more remain.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so all five must be given on construction, and the cursor's key matches
 * the request's cursor field.
 */
data class GetKnowledgePointClusterListResponse(
    @SerializedName("new_add_third_level_knowledge_points") var newAddThirdLevelKnowledgePoints: List<KnowledgePointItemMeta> ,
    @SerializedName("third_level_knowledge_points") var thirdLevelKnowledgePoints: List<KnowledgePointItemMeta> ,
    @SerializedName("cursor_knowledge_tree_id") var cursorKnowledgeTreeId: Long ,
    @SerializedName("has_more") var hasMore: Boolean ,
    @SerializedName("status_info") var statusInfo: StatusInfo
):Serializable
