/*
 * Serializable, Gson-mapped request for one page of knowledge categories, filtered by a list of
 * Status values.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.common.ai_tutor_tool_box_common.kotlin.Status

import java.io.Serializable

/**
 * Neither page field is range-checked here.
 */
data class QueryKnowledgeCategoryRequest(
    @SerializedName("status")
    var status : List<Status>,
    @SerializedName("page_size")
    var pageSize : Long,
    @SerializedName("page_num")
    var pageNum : Long
) : Serializable
