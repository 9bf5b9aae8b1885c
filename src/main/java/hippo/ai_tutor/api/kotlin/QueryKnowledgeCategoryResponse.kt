/*
 * Serializable, Gson-mapped result of a knowledge category query: one page of categories plus a
 * total.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import hippo.api.common.ai_tutor_tool_box_common.kotlin.KnowledgeCategory

import java.io.Serializable

/**
 * Only statusInfo is required; the list and total default to null, so callers must handle their
 * absence.
 */
data class QueryKnowledgeCategoryResponse(
    @SerializedName("knowledge_categories")
    var knowledgeCategories : List<KnowledgeCategory>? = null,
    @SerializedName("total")
    var total : Long? = null,
    @SerializedName("status_info")
    var statusInfo : StatusInfo
) : Serializable
