/*
 * Describes one knowledge point with its counts and the name and id of its parent point.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six fields are non-null with no defaults, so each must be given.
 */
data class KnowledgePointItemMeta(
    @SerializedName("name")
    var name: String,
    @SerializedName("id")
    var id: Long,
    @SerializedName("count")
    var count: Int,
    @SerializedName("new_add_count")
    var newAddCount: Int,
    @SerializedName("parent_knowledge_point_name")
    var parentKnowledgePointName: String,
    @SerializedName("parent_knowledge_point_id")
    var parentKnowledgePointId: Long
) : Serializable
