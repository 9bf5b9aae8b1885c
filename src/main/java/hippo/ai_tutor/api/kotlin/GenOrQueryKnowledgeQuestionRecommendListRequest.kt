/*
 * Request for one page of a knowledge-question recommendation list, naming the wanted statuses,
 * optional category and recommend ids, and the page size and number.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.common.ai_tutor_tool_box_common.kotlin.Status
import java.io.Serializable

/**
 * Both ids default to null, so default Gson leaves them out of the JSON.
 */
data class GenOrQueryKnowledgeQuestionRecommendListRequest(
	// 推荐状态
	@SerializedName(value = "status")
	var status: List<Status>,
	// 知识点目录id
	@SerializedName(value = "knowledge_category_id")
	var knowledgeCategoryId: Long? = null,
	// 推荐ID
	@SerializedName(value = "recommend_id")
	var recommendId: Long? = null,
	// 分页大小
	@SerializedName(value = "page_size")
	var pageSize: Long,
	// 请求页码
	@SerializedName(value = "page_num")
	var pageNum: Long,
) : Serializable
